package com.lannotor.pillpopper.model.RxSaver;

import l3.a_2;
import l3.c_2;

public class Quantity {

    /**
     * This is a boxed Boolean that is null when unset, so check it before testing its value.
     */
    @a_2
    @c_2("DefaultQuantity")
    private Boolean defaultQuantity;
    @a_2
    @c_2("Label")
    private String label;
    /**
     * This and quantitySubValue are boxed Integers that may be null, and unboxing an unset one
     * throws NullPointerException.
     */
    @a_2
    @c_2("Multiplier")
    private Integer multiplier;
    /**
     * This is text here, while PackageDescription holds its packageSize as Object.
     */
    @a_2
    @c_2("PackageSize")
    private String packageSize;
    /**
     * This is kept as a String, so parse it before doing arithmetic with it.
     */
    @a_2
    @c_2("Quantity")
    private String quantity;
    @a_2
    @c_2("QuantitySubValue")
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
