/*
 * Holds one entry of a PriceListItem's pharmacyLocations list: an Address, a distance, an id, a
 * Name object with two name forms and an npi string, each filled by Gson from the lowercase JSON
 * keys.
 */
package com.lannotor.pillpopper.model.RxSaver;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PharmacyLocation {

    @Expose
    @SerializedName("address")
    private Address address;
    /**
     * Kept as a boxed Double, so a missing distance reads as null instead of 0.0.
     */
    @Expose
    @SerializedName("distance")
    private Double distance;
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("name")
    private Name name;
    @Expose
    @SerializedName("npi")
    private String npi;

    public Address getAddress() {
        return address;
    }

    public Double getDistance() {
        return distance;
    }

    public String getId() {
        return id;
    }

    public Name getName() {
        return name;
    }

    public String getNpi() {
        return npi;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(Name name) {
        this.name = name;
    }

    public void setNpi(String npi) {
        this.npi = npi;
    }

}
