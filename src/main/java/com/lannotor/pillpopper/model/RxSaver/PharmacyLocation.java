package com.lannotor.pillpopper.model.RxSaver;

import l3.a_2;
import l3.c_2;

public class PharmacyLocation {

    @a_2
    @c_2("address")
    private Address address;
    /**
     * This is a boxed Double and may be null, and unboxing an unset distance throws
     * NullPointerException.
     */
    @a_2
    @c_2("distance")
    private Double distance;
    @a_2
    @c_2("id")
    private String id;
    /**
     * This is a Name object, not a String as in PriceListItem, so use its getters to get text.
     */
    @a_2
    @c_2("name")
    private Name name;
    @a_2
    @c_2("npi")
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
