/*
 * Holds one location record of thirteen fields, mostly strings, that Gson maps to and from JSON
 * keys of the same names. Data comes in through the no-argument constructor plus setters or Gson
 * reflection, or through the all-fields constructor, and goes out through the getters. No field is
 * validated, derived from another or kept in step with another. equals is not overridden, so two
 * instances are equal only when they are the same object.
 */
package com.lannotor.pillpopper.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Each field carries Expose and a SerializedName string equal to the field's own name. Renaming a field in Java
 * leaves that string as it is.
 */
public class Branch {

    @Expose
    @SerializedName("pharmacyAddressGuid")
    private String pharmacyAddressGuid;
    @Expose
    @SerializedName("facilityName")
    private String facilityName;
    @Expose
    @SerializedName("code")
    private String code;
    /**
     * Typed as Object, so Gson fills it with whatever the JSON carries: a map for an object, a
     * list for an array, a Double for a number, a String for text. Callers must check the runtime
     * type before using it.
     */
    @Expose
    @SerializedName("codeset")
    private Object codeset;
    @Expose
    @SerializedName("streetAddress")
    private String streetAddress;
    @Expose
    @SerializedName("city")
    private String city;
    @Expose
    @SerializedName("state")
    private String state;
    @Expose
    @SerializedName("country")
    private String country;
    @Expose
    @SerializedName("zip")
    private String zip;
    @Expose
    @SerializedName("phoneNumberOffice")
    private String phoneNumberOffice;
    /**
     * Timestamps stay as raw strings with no date parsing here, so their format is whatever the
     * JSON supplied.
     */
    @Expose
    @SerializedName("createdOn")
    private String createdOn;
    @Expose
    @SerializedName("updatedOn")
    private String updatedOn;
    /**
     * Kept apart from streetAddress, city, state and zip; setting those parts never rewrites this
     * field, nor the reverse.
     */
    @Expose
    @SerializedName("address")
    private String address;

    /**
     * Leaves every field null until setters or Gson reflection fill them.
     */
    public Branch() {
    }

    /**
     * Arguments are assigned by position, and all but codeset are Strings, so swapping two of them
     * still compiles and silently stores values in the wrong fields.
     */
    public Branch(String pharmacyAddressGuid, String facilityName, String code, Object codeset, String streetAddress, String city, String state, String country, String zip, String phoneNumberOffice, String createdOn, String updatedOn, String address) {
        this.pharmacyAddressGuid = pharmacyAddressGuid;
        this.facilityName = facilityName;
        this.code = code;
        this.codeset = codeset;
        this.streetAddress = streetAddress;
        this.city = city;
        this.state = state;
        this.country = country;
        this.zip = zip;
        this.phoneNumberOffice = phoneNumberOffice;
        this.createdOn = createdOn;
        this.updatedOn = updatedOn;
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getCode() {
        return code;
    }

    public Object getCodeset() {
        return codeset;
    }

    public String getCountry() {
        return country;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public String getFacilityName() {
        return facilityName;
    }

    public String getPharmacyAddressGuid() {
        return pharmacyAddressGuid;
    }

    public String getPhoneNumberOffice() {
        return phoneNumberOffice;
    }

    public String getState() {
        return state;
    }

    public String getStreetAddress() {
        return streetAddress;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public String getZip() {
        return zip;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCodeset(Object codeset) {
        this.codeset = codeset;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public void setFacilityName(String facilityName) {
        this.facilityName = facilityName;
    }

    public void setPharmacyAddressGuid(String pharmacyAddressGuid) {
        this.pharmacyAddressGuid = pharmacyAddressGuid;
    }

    public void setPhoneNumberOffice(String phoneNumberOffice) {
        this.phoneNumberOffice = phoneNumberOffice;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStreetAddress(String streetAddress) {
        this.streetAddress = streetAddress;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }
}
