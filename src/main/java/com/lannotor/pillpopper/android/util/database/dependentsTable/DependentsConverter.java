/*
 * Room type converter that stores a List<DependentItem> as one JSON text column using Gson, and
 * turns that text back into a list on read.
 */
package com.lannotor.pillpopper.android.util.database.dependentsTable;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannotor.pillpopper.model.DependentItem;

import java.util.Collections;
import java.util.List;

public class DependentsConverter {
    /**
     * A StackOverflowError raised by Gson on a deeply nested or cyclic graph is caught, and no
     * JSON is stored for that value.
     */
    @TypeConverter
    public String serialize(List<DependentItem> myObjects) {
        final String serializedObject;
        Gson gson = new Gson();
        try {
            serializedObject = gson.toJson(myObjects);
        } catch (StackOverflowError e) {
            new StringBuilder().append("StackOverflow while serializing ").append(myObjects.getClass().getSimpleName());
            return "";
        }
        return serializedObject;
    }


    /**
     * A null column yields Collections.emptyList, which is immutable, so callers get no null from
     * a stored null. The anonymous TypeToken keeps the element type, so Gson builds DependentItem
     * objects.
     */
    @TypeConverter
    public List<DependentItem> deserialize(String myObjects) {
        Gson gson = new Gson();
        if (myObjects == null) {
            return Collections.emptyList();
        } else {
            return gson.fromJson(myObjects, new TypeToken<List<DependentItem>>() {
            }.getType());
        }

    }



}
