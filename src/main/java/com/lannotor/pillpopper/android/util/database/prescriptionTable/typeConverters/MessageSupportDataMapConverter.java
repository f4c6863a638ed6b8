/*
 * A Room type converter that stores a map from string keys to lists of support messages as JSON
 * text via Gson, and restores it as an insertion-ordered map.
 */
package com.lannotor.pillpopper.android.util.database.prescriptionTable.typeConverters;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannotor.pillpopper.model.MessageSupportData;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;

public class MessageSupportDataMapConverter {

    @TypeConverter
    public LinkedHashMap<String, List<MessageSupportData>> stringToMessageSupportDataMap(String data) {
        Gson gson = new Gson();
        // A null column becomes a new, mutable empty map, unlike the immutable empty lists the
        // list converters return.
        if (data == null) {
            return new LinkedHashMap<>();
        }

        // Requesting a LinkedHashMap keeps keys in the order they appear in the JSON; for example,
        // keys written as "b" then "a" come back as b, a. The nested TypeToken makes each value a
        // List of MessageSupportData.
        Type listType = new TypeToken<LinkedHashMap<String, List<MessageSupportData>>>() {}.getType();
        return (gson.fromJson(data, listType));
    }

    @TypeConverter
    public String messageSupportDataMapToString(LinkedHashMap<String, List<MessageSupportData>> map) {
        Gson gson = new Gson();
        String json = "";
        try {
            json = gson.toJson(map);
        } catch (StackOverflowError e) {
            new StringBuilder().append("StackOverflow while serializing ").append(map.getClass().getSimpleName());
        }
        return json;
    }
}
