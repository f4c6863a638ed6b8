/*
 * Holds the two name strings Gson reads from the denormalizedName and normalizedName keys;
 * PharmacyLocation.getName() returns this object, and either string is null if its key is missing.
 */
package com.lannotor.pillpopper.model.RxSaver;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Name {

    @Expose
    @SerializedName("denormalizedName")
    private String denormalizedName;
    @Expose
    @SerializedName("normalizedName")
    private String normalizedName;

    public String getDenormalizedName() {
        return denormalizedName;
    }

    public String getNormalizedName() {
        return normalizedName;
    }

    public void setDenormalizedName(String denormalizedName) {
        this.denormalizedName = denormalizedName;
    }

    public void setNormalizedName(String normalizedName) {
        this.normalizedName = normalizedName;
    }

}
