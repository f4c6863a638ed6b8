/*
 * A Room type converter that persists a list of message timeline entries as one JSON string using
 * Gson and rebuilds the typed list on read.
 */
package com.lannotor.pillpopper.android.util.database.prescriptionTable.typeConverters;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannotor.pillpopper.model.MessageTimeLine;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

public class MessageTimelineListConverter {

    @TypeConverter
    public String messageTimelinesToString(List<MessageTimeLine> list) {
        Gson gson = new Gson();
        String json = "";
        try {
            // A null list is written by Gson as the text "null", which reads back as null, not as
            // an empty list.
            json = gson.toJson(list);
        } catch (StackOverflowError e) {
            new StringBuilder().append("StackOverflow while serializing ").append(list.getClass().getSimpleName());
        }
        return json;
    }

    @TypeConverter
    public List<MessageTimeLine> stringToMessageTimelines(String data) {
        Gson gson = new Gson();
        // A null column gives an immutable empty list.
        if (data == null) {
            return Collections.emptyList();
        }

        // The TypeToken preserves the MessageTimeLine element type so Gson creates real timeline
        // objects; malformed JSON makes fromJson throw.
        Type listType = new TypeToken<List<MessageTimeLine>>() {}.getType();
        return (gson.fromJson(data, listType));
    }

}
