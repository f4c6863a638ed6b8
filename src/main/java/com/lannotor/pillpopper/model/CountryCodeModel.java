/*
 * Holds a country code and name set once in the constructor; there are no setters, so both stay
 * fixed for the object's life.
 */
package com.lannotor.pillpopper.model;

public class CountryCodeModel {
    private String mCountryCode;
    private String mCountryName;

    public CountryCodeModel(String countryCode, String countryName) {
        this.mCountryCode = countryCode;
        this.mCountryName = countryName;
    }

    public String getmCountryCode() {
        return mCountryCode;
    }

    public String getmCountryName() {
        return mCountryName;
    }
}
