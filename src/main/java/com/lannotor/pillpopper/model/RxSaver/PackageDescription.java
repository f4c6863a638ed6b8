package com.lannotor.pillpopper.model.RxSaver;

import java.util.List;

import l3.a_2;
import l3.c_2;

/**
 * Every field starts null, and the setters store their arguments unchanged.
 */
public class PackageDescription {

    /**
     * The leading underscore is there because default is a Java keyword. getDefault and setDefault
     * expose it.
     */
    @a_2
    @c_2("Default")
    private Boolean _default;
    @a_2
    @c_2("FriendlyPackageName")
    private String friendlyPackageName;
    @a_2
    @c_2("FriendlyString")
    private String friendlyString;
    @a_2
    @c_2("Gpi")
    private String gpi;
    /**
     * This is a boxed Integer that may be null, and unboxing an unset multiplier throws
     * NullPointerException.
     */
    @a_2
    @c_2("Multiplier")
    private Integer multiplier;
    @a_2
    @c_2("NDC")
    private String nDC;
    @a_2
    @c_2("PDA")
    private String pDA;
    /**
     * This is typed Object here but String in Quantity, so values cannot pass between the two
     * without a check or conversion.
     */
    @a_2
    @c_2("PackageSize")
    private Object packageSize;
    /**
     * This starts null, not empty, so check it before iterating.
     */
    @a_2
    @c_2("Quantities")
    private List<Quantity> quantities = null;
    @a_2
    @c_2("ShortFriendlyString")
    private String shortFriendlyString;
    @a_2
    @c_2("Value")
    private String value;

    public Boolean getDefault() {
        return _default;
    }

    public String getFriendlyPackageName() {
        return friendlyPackageName;
    }

    public String getFriendlyString() {
        return friendlyString;
    }

    public String getGpi() {
        return gpi;
    }

    public Integer getMultiplier() {
        return multiplier;
    }

    public String getNDC() {
        return nDC;
    }

    public String getPDA() {
        return pDA;
    }

    public Object getPackageSize() {
        return packageSize;
    }

    public List<Quantity> getQuantities() {
        return quantities;
    }

    public String getShortFriendlyString() {
        return shortFriendlyString;
    }

    public String getValue() {
        return value;
    }

    public void setDefault(Boolean _default) {
        this._default = _default;
    }

    public void setFriendlyPackageName(String friendlyPackageName) {
        this.friendlyPackageName = friendlyPackageName;
    }

    public void setFriendlyString(String friendlyString) {
        this.friendlyString = friendlyString;
    }

    public void setGpi(String gpi) {
        this.gpi = gpi;
    }

    public void setMultiplier(Integer multiplier) {
        this.multiplier = multiplier;
    }

    public void setNDC(String nDC) {
        this.nDC = nDC;
    }

    public void setPDA(String pDA) {
        this.pDA = pDA;
    }

    public void setPackageSize(Object packageSize) {
        this.packageSize = packageSize;
    }

    public void setQuantities(List<Quantity> quantities) {
        this.quantities = quantities;
    }

    public void setShortFriendlyString(String shortFriendlyString) {
        this.shortFriendlyString = shortFriendlyString;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
