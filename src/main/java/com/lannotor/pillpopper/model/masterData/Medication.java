/*
 * Describes one medication as a Room row in the Medication table and as a Gson-mapped JSON object
 * with the same key names. All ten fields are plain assignments through getters and setters, and
 * nothing here validates, trims or links the values, so strength and unit stay as separate strings
 * that the caller must combine.
 */
package com.lannotor.pillpopper.model.masterData;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Entity(tableName = "Medication")
public class Medication {
    /**
     * Room assigns id on insert while it is 0, so a parsed JSON id other than 0 is kept as the row
     * key.
     */
    @PrimaryKey(autoGenerate = true)
    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("genericName")
    private String genericName;

    @Expose
    @SerializedName("brandName")
    private String brandName;

    @Expose
    @SerializedName("medType")
    private String medType;

    @Expose
    @SerializedName("ndc")
    private String ndc;

    @Expose
    @SerializedName("route")
    private String route;

    @Expose
    @SerializedName("medFormType")
    private String medFormType;

    @Expose
    @SerializedName("medForm")
    private String medForm;

    @Expose
    @SerializedName("strength")
    private String strength;

    @Expose
    @SerializedName("unit")
    private String unit;

    @NonNull
    public String getBrandName() {
        return brandName;
    }

    @NonNull
    public String getGenericName() {
        return genericName;
    }

    public int getId() {
        return id;
    }

    public String getMedForm() {
        return medForm;
    }

    public String getMedFormType() {
        return medFormType;
    }

    public String getMedType() {
        return medType;
    }

    public String getNdc() {
        return ndc;
    }

    public String getRoute() {
        return route;
    }

    public String getStrength() {
        return strength;
    }

    public String getUnit() {
        return unit;
    }

    public void setBrandName(@NonNull String brandName) {
        this.brandName = brandName;
    }

    public void setGenericName(@NonNull String genericName) {
        this.genericName = genericName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMedForm(@NonNull String medForm) {
        this.medForm = medForm;
    }

    public void setMedFormType(@NonNull String medFormType) {
        this.medFormType = medFormType;
    }

    public void setMedType(@NonNull String medType) {
        this.medType = medType;
    }

    public void setNdc(@NonNull String ndc) {
        this.ndc = ndc;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public void setStrength(String strength) {
        this.strength = strength;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
