/*
 * Room entity holding one stored prescription response, made of a result list, a message and a
 * status. Gson also maps it from JSON fields named result, message and status. The result list
 * lives in a single column as JSON text through ResultConverter, which Room calls in both
 * directions.
 */
package com.lannotor.pillpopper.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverter;
import androidx.room.TypeConverters;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Entity
public class Prescription {

    @TypeConverters(Prescription.ResultConverter.class)
    @SerializedName("result")
    @Expose
    private List<PrescriptionResult> prescriptionResult = new ArrayList<>();
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("status")
    @Expose
    private Integer status;

    /**
     * Defaults to 1, so unless it is changed every instance maps to the same row.
     */
    @PrimaryKey
    public int id = 1;

    public Prescription() {
    }

    public static class ResultConverter {

        @TypeConverter
        public String myResultsToStoredString(List<PrescriptionResult> myObjects) {
            Gson gson = new Gson();
            String json = "";
            try {
                json = gson.toJson(myObjects);
            } catch (java.lang.StackOverflowError soe) {
                new StringBuilder().append("StackOverflow while serializing ").append(myObjects.getClass().getSimpleName());
            }
            return json;
        }

        @TypeConverter
        public List<PrescriptionResult> storedStringToResult(String data) {
            Gson gson = new Gson();
            // A null column yields an immutable empty list rather than null.
            if (data == null) {
                return Collections.emptyList();
            }
            // TypeToken keeps the element type that erasure would drop, so Gson builds
            // PrescriptionResult objects rather than generic maps.
            Type listType = new TypeToken<List<PrescriptionResult>>() {
            }.getType();
            return gson.fromJson(data, listType);
        }
    }
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }


    public List<PrescriptionResult> getPrescriptionResult() {
        return prescriptionResult;
    }

    public void setPrescriptionResult(List<PrescriptionResult> prescriptionResult) {
        this.prescriptionResult = prescriptionResult;
    }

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

}
