package com.lannotor.pillpopper.model.RxSaver;

import java.util.List;

import l3.a_2;
import l3.c_2;

/**
 * There is no no-argument constructor, so every instance must be built with an explicit priority.
 */
public class PriceListItem {

    @a_2
    @c_2("cta")
    private Cta cta;
    @a_2
    @c_2("id")
    private String id;
    @a_2
    @c_2("minimumDistance")
    private Double minimumDistance;
    @a_2
    @c_2("name")
    private String name;
    @a_2
    @c_2("pharmacyLocations")
    private List<PharmacyLocation> pharmacyLocations = null;

    /**
     * This is a primitive, so it is never null, unlike the boxed preferred flag below.
     */
    @a_2
    @c_2("priority")
    private boolean priority;
    @a_2
    @c_2("preferred")
    private Boolean preferred;
    @a_2
    @c_2("price")
    private Price price;
    @a_2
    @c_2("providerId")
    private String providerId;

    /**
     * Only priority is set here. Every other field starts null except type.
     */
    public PriceListItem(boolean priority) {
        this.priority = priority;
    }


    /**
     * This initializer runs before the constructor body even though it is declared after it.
     * getType returns "" rather than null until set otherwise.
     */
    @a_2
    @c_2("type")
    private String type = "";

    public Cta getCta() {
        return cta;
    }

    public String getId() {
        return id;
    }

    public Double getMinimumDistance() {
        return minimumDistance;
    }

    public String getName() {
        return name;
    }

    public List<PharmacyLocation> getPharmacyLocations() {
        return pharmacyLocations;
    }

    public Boolean getPreferred() {
        return preferred;
    }

    public Price getPrice() {
        return price;
    }

    public String getProviderId() {
        return providerId;
    }

    public String getType() {
        return type;
    }

    public void setCta(Cta cta) {
        this.cta = cta;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMinimumDistance(Double minimumDistance) {
        this.minimumDistance = minimumDistance;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPharmacyLocations(List<PharmacyLocation> pharmacyLocations) {
        this.pharmacyLocations = pharmacyLocations;
    }

    public void setPreferred(Boolean preferred) {
        this.preferred = preferred;
    }

    public void setPrice(Price price) {
        this.price = price;
    }

    public boolean isPriority() {
        return priority;
    }

    public void setPriority(boolean priority) {
        this.priority = priority;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public void setType(String type) {
        this.type = type;
    }

}
