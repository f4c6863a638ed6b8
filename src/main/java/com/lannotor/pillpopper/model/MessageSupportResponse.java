/*
 * Describes a server reply carrying a status code, a message and grouped support messages. It also
 * serves as a Room entity stored in the SupportMessages table, one row per user id. Gson fills the
 * annotated fields from JSON, while Room persists all four fields.
 */
package com.lannotor.pillpopper.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lannotor.pillpopper.android.util.database.prescriptionTable.typeConverters.MessageSupportDataMapConverter;

import java.util.LinkedHashMap;
import java.util.List;

@Entity(tableName = "SupportMessages")
public class MessageSupportResponse {

    @SerializedName("message")
    @Expose
    private String message;

    @NonNull
    public String getUserId() {
        return userId;
    }

    public void setUserId(@NonNull String userId) {
        this.userId = userId;
    }

    /**
     * This is the Room primary key, so it must be non-null before a row is stored; unlike the
     * other fields, it has no Gson annotation.
     */
    @NonNull
    @PrimaryKey private String userId;

    @SerializedName("status")
    @Expose
    private Integer status;

    /**
     * Holds the JSON "result" object, keyed by string, with a list of messages under each key.
     * LinkedHashMap keeps the keys in insertion order, and the named type converter turns the map
     * into a column Room can store.
     */
    @SerializedName("result")
    @Expose
    @TypeConverters({MessageSupportDataMapConverter.class})
    private LinkedHashMap<String, List<MessageSupportData>> support_keys;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public LinkedHashMap<String, List<MessageSupportData>> getSupport_keys() {
        return support_keys;
    }

    public void setSupport_keys(LinkedHashMap<String, List<MessageSupportData>> support_keys) {
        this.support_keys = support_keys;
    }
}
