/*
 * Holds one price offer in GetPricesResponse.priceListItems: provider and item ids, a name, a
 * Price, a Cta, the minimum distance and the pharmacy locations it applies to.
 * PriceListItemComparator sorts these items on getPreferred() alone. Besides the Gson-filled
 * fields it has a priority flag set through the constructor or setPriority.
 */
package com.lannotor.pillpopper.model.RxSaver;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PriceListItem {

    @Expose
    @SerializedName("cta")
    private Cta cta;
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("minimumDistance")
    private Double minimumDistance;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("pharmacyLocations")
    private List<PharmacyLocation> pharmacyLocations = null;

    /**
     * Primitive boolean, so it reads false rather than null when the JSON has no priority key.
     */
    @Expose
    @SerializedName("priority")
    private boolean priority;
    @Expose
    @SerializedName("preferred")
    private Boolean preferred;
    @Expose
    @SerializedName("price")
    private Price price;
    @Expose
    @SerializedName("providerId")
    private String providerId;

    /**
     * The only constructor takes an argument, so Gson, finding no no-argument constructor and no
     * registered InstanceCreator, builds instances without running any constructor or field
     * initializer; priority then comes only from the JSON.
     */
    public PriceListItem(boolean priority) {
        this.priority = priority;
    }


    @Expose
    @SerializedName("type")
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

    /**
     * The "" initializer does not run for Gson-built instances, and a JSON null or setType(null)
     * also leaves type null, so returning "" here keeps callers from seeing null.
     */
    public String getType() {
        return type == null ? "" : type;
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
