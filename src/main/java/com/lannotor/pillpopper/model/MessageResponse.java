/*
 * Acts both as the Gson target for a message-list response and as a Room row in the "Messages"
 * table keyed by userId, so each user id holds at most one stored response. The result list is
 * stored in a single column through MessageDataListConverter.
 */
package com.lannotor.pillpopper.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.lannotor.pillpopper.android.util.database.prescriptionTable.typeConverters.MessageDataListConverter;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Entity (tableName = "Messages")
public class MessageResponse {

    @NonNull
    public String getUserId () {
        return userId;
    }

    public void setUserId (@NonNull String userId) {
        this.userId = userId;
    }

    // Starts as an empty list, so an absent key leaves it empty. An explicit null in the JSON
    // replaces it with null.
    @Expose
    @SerializedName ("result")
    @TypeConverters (MessageDataListConverter.class)
    private List<MessageData> result = new ArrayList<>();

    @Expose
    @SerializedName ("status")
    private Integer status;

    @Expose
    @SerializedName ("message")
    private String message;


    // Has no @Expose, so when Gson honors only exposed fields it is never filled from JSON.
    // Callers must set it before inserting, because the column is NOT NULL and an insert with a
    // null key fails.
    @NonNull
    @PrimaryKey
    private String userId;


    public List<MessageData> getResult () {
        return result;
    }

    public void setResult (List<MessageData> result) {
        this.result = result;
    }

    public Integer getStatus () {
        return status;
    }

    public void setStatus (Integer status) {
        this.status = status;
    }

    public String getMessage () {
        return message;
    }

    public void setMessage (String message) {
        this.message = message;
    }
}
