/*
 * Describes one selectable quantity within a PackageDescription: a label, a multiplier, a package
 * size, the quantity itself and a sub-value, plus a flag marking the default choice. Gson fills it
 * from the capitalised keys in @SerializedName.
 */
package com.lannotor.pillpopper.model.RxSaver;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Quantity {

    @Expose
    @SerializedName("DefaultQuantity")
    private Boolean defaultQuantity;
    @Expose
    @SerializedName("Label")
    private String label;
    @Expose
    @SerializedName("Multiplier")
    private Integer multiplier;
    /**
     * A String here but Object in PackageDescription; Gson's String adapter accepts a JSON number
     * too and keeps its digits as text, so parse it before doing arithmetic.
     */
    @Expose
    @SerializedName("PackageSize")
    private String packageSize;
    /**
     * The quantity is likewise kept as text, while quantitySubValue below is an Integer.
     */
    @Expose
    @SerializedName("Quantity")
    private String quantity;
    @Expose
    @SerializedName("QuantitySubValue")
    private Integer quantitySubValue;

    public Boolean getDefaultQuantity() {
        return defaultQuantity;
    }

    public String getLabel() {
        return label;
    }

    public Integer getMultiplier() {
        return multiplier;
    }

    public String getPackageSize() {
        return packageSize;
    }

    public String getQuantity() {
        return quantity;
    }

    public Integer getQuantitySubValue() {
        return quantitySubValue;
    }

    public void setDefaultQuantity(Boolean defaultQuantity) {
        this.defaultQuantity = defaultQuantity;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setMultiplier(Integer multiplier) {
        this.multiplier = multiplier;
    }

    public void setPackageSize(String packageSize) {
        this.packageSize = packageSize;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setQuantitySubValue(Integer quantitySubValue) {
        this.quantitySubValue = quantitySubValue;
    }

}
