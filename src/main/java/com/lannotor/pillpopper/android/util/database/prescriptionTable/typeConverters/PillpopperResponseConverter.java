/*
 * A Room type converter that turns a single pillpopper response object into JSON text with Gson
 * and back, keeping null as null in both directions.
 */
package com.lannotor.pillpopper.android.util.database.prescriptionTable.typeConverters;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.lannotor.pillpopper.model.GetMedFriends;

public class PillpopperResponseConverter {


    /**
     * The converter methods are static, so Room can call them without creating an instance.
     * Returning null for a null object lets the column be stored as SQL NULL instead of the text
     * "null".
     */
    @TypeConverter
    public static String pillpopperResponseToString(GetMedFriends.PillpopperResponse pillpopperResponse) {
        if (pillpopperResponse == null) {
            return (null);
        } else {
            Gson gson = new Gson();
            String json = "";
            try {
                // If serialization overflows the stack, the error is caught and the initial value
                // assigned above is returned in place of JSON.
                json = gson.toJson(pillpopperResponse);
            } catch (StackOverflowError e) {
                new StringBuilder().append("StackOverflow while serializing ")
                        .append(pillpopperResponse.getClass().getSimpleName());
            }
            return json;
        }
    }

    @TypeConverter
    public static GetMedFriends.PillpopperResponse stringToPillpopperResponse(String pillpopperResponseString) {
        if (pillpopperResponseString == null) {
            return (null);
        } else {
            Gson gson = new Gson();
            // The target type is not generic, so the class literal is enough for Gson. Text that
            // is not valid JSON makes fromJson throw a JsonSyntaxException.
            GetMedFriends.PillpopperResponse pillpopperResponse = gson.fromJson(pillpopperResponseString,
                    GetMedFriends.PillpopperResponse.class);
            return pillpopperResponse;
        }
    }
}
