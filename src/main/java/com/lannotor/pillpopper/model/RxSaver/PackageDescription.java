/*
 * Describes one package option under a Strength, parsed by Gson from capitalised JSON keys:
 * display strings, identifier strings, a multiplier, a package size and the list of Quantity
 * choices for that package. The Default key maps to the field _default since default cannot be a
 * Java identifier, and getDefault and setDefault expose it. Every field is a reference type, so
 * any key the JSON leaves out reads back as null.
 */
package com.lannotor.pillpopper.model.RxSaver;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PackageDescription {

    @Expose
    @SerializedName("Default")
    private Boolean _default;
    @Expose
    @SerializedName("FriendlyPackageName")
    private String friendlyPackageName;
    @Expose
    @SerializedName("FriendlyString")
    private String friendlyString;
    @Expose
    @SerializedName("Gpi")
    private String gpi;
    /**
     * Boxed Integer, null when absent; arithmetic with it unboxes and throws NullPointerException
     * on null, so check it first.
     */
    @Expose
    @SerializedName("Multiplier")
    private Integer multiplier;
    @Expose
    @SerializedName("NDC")
    private String nDC;
    @Expose
    @SerializedName("PDA")
    private String pDA;
    /**
     * Typed Object, unlike Quantity's packageSize which is a String, so Gson stores a generic
     * value here: a JSON number becomes a Double, text a String.
     */
    @Expose
    @SerializedName("PackageSize")
    private Object packageSize;
    /**
     * The quantities offered for this package, in the order of the JSON array.
     */
    @Expose
    @SerializedName("Quantities")
    private List<Quantity> quantities = null;
    @Expose
    @SerializedName("ShortFriendlyString")
    private String shortFriendlyString;
    @Expose
    @SerializedName("Value")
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
