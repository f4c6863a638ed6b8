/*
 * Holds a pharmacy's city and first street line, which Gson fills from the JSON keys "city" and
 * "streetOne"; nothing else in this class sets them.
 */
package com.lannotor.pillpopper.model.RxSaver;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A pharmacy location's street address.
 */
public class Address {

    @Expose
    @SerializedName("city")
    private String city;
    @Expose
    @SerializedName("streetOne")
    private String streetOne;

    /**
     * Returns null when the JSON carried no "city" value.
     */
    public String getCity() {
        return city;
    }

    public String getStreetOne() {
        return streetOne;
    }

}
