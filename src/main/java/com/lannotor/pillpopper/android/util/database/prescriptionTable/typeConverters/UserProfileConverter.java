/*
 * A Room type converter that stores one user profile from a prescription result as JSON text with
 * Gson and parses it back on read.
 */
package com.lannotor.pillpopper.android.util.database.prescriptionTable.typeConverters;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannotor.pillpopper.model.PrescriptionResult;

import java.lang.reflect.Type;

public class UserProfileConverter {

    @TypeConverter
    public PrescriptionResult.UserProfile stringToUserProfile(String data) {
        Gson gson = new Gson();

        // A null column reads back as a null profile rather than an empty one.
        if (data == null) {
            return null;
        }

        // For this non-generic type, the TypeToken gives Gson the same information a class literal
        // would.
        Type type = new TypeToken<PrescriptionResult.UserProfile>() {}.getType();
        return (gson.fromJson(data, type));
    }

    @TypeConverter
    public String userProfileToString(PrescriptionResult.UserProfile data) {
        Gson gson = new Gson();
        String json = "";
        try {
            // A null profile is not special-cased on write: Gson produces the text "null", which
            // the reader parses back to null.
            json = gson.toJson(data);
        } catch (StackOverflowError e) {
            new StringBuilder().append("StackOverflow while serializing ").append(data.getClass().getSimpleName());
        }
        return json;
    }

}
