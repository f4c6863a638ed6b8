/*
 * Maps one medication-form and location-text pair both to a Room table named MedApplyLocation and
 * to Gson JSON keys, so the same object can be parsed from JSON and stored without conversion.
 */
package com.lannotor.pillpopper.model.masterData;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Entity(tableName = "MedApplyLocation")
public class MedApplyLocation {
    /**
     * With autoGenerate, Room treats an id of 0 as unset and assigns the next key on insert, so
     * new rows should leave id at 0.
     */
    @PrimaryKey(autoGenerate = true)
    @NonNull
    @Expose
    @SerializedName("id")
    private int id;

    @NonNull
    @Expose
    @SerializedName("medFormType")
    private String medFormType;

    @NonNull
    @Expose
    @SerializedName("locationDesc")
    private String locationDesc;

    @NonNull
    public int getId() {
        return id;
    }

    @NonNull
    public String getLocationDesc() {
        return locationDesc;
    }

    @NonNull
    public String getMedFormType() {
        return medFormType;
    }

    public void setId(@NonNull int id) {
        this.id = id;
    }

    public void setLocationDesc(@NonNull String locationDesc) {
        this.locationDesc = locationDesc;
    }

    public void setMedFormType(@NonNull String medFormType) {
        this.medFormType = medFormType;
    }
}
