/*
 * Describes one strength of a Form, holding its display string, a sort value, a unit and unit id,
 * a default flag and the PackageDescription list beneath it. Like PackageDescription, it maps the
 * JSON key Default to the field _default.
 */
package com.lannotor.pillpopper.model.RxSaver;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Strength {

    @Expose
    @SerializedName("Default")
    private Boolean _default;
    @Expose
    @SerializedName("PackageDescriptions")
    private List<PackageDescription> packageDescriptions = null;
    @Expose
    @SerializedName("Strength")
    private String strength;
    /**
     * An Integer, null when absent; sorting on it compares numbers, while sorting the strength
     * strings as text would place "10" before "5".
     */
    @Expose
    @SerializedName("StrengthSortValue")
    private Integer strengthSortValue;
    /**
     * Object, while unitId is an Integer, so Gson stores any generic JSON value here.
     */
    @Expose
    @SerializedName("Unit")
    private Object unit;
    @Expose
    @SerializedName("UnitId")
    private Integer unitId;

    public Boolean getDefault() {
        return _default;
    }

    public List<PackageDescription> getPackageDescriptions() {
        return packageDescriptions;
    }

    public String getStrength() {
        return strength;
    }

    public Integer getStrengthSortValue() {
        return strengthSortValue;
    }

    public Object getUnit() {
        return unit;
    }

    public Integer getUnitId() {
        return unitId;
    }

    public void setDefault(Boolean _default) {
        this._default = _default;
    }

    public void setPackageDescriptions(List<PackageDescription> packageDescriptions) {
        this.packageDescriptions = packageDescriptions;
    }

    public void setStrength(String strength) {
        this.strength = strength;
    }

    public void setStrengthSortValue(Integer strengthSortValue) {
        this.strengthSortValue = strengthSortValue;
    }

    public void setUnit(Object unit) {
        this.unit = unit;
    }

    public void setUnitId(Integer unitId) {
        this.unitId = unitId;
    }

}
