/*
 * Gson model of one pharmacy entry: identifier, name, affiliation, creation and update stamps, a
 * flag and a list of Branch objects. Gson fills the fields straight from the JSON keys named in
 * @SerializedName, while the constructors and setters serve code that builds or edits entries by
 * hand. Timestamps stay raw strings and no parsing or validation is done here.
 */
package com.lannotor.pillpopper.model.getInsuranceResponse;

import com.lannotor.pillpopper.model.Branch;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PharmacyResult {

    @Expose
    @SerializedName("pharmacyId")
    private String pharmacyId;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("associatedWith")
    private String associatedWith;
    /**
     * Kept as the raw JSON string; no date format is checked, so a malformed value passes through
     * unchanged, as does updatedOn below.
     */
    @Expose
    @SerializedName("createdOn")
    private String createdOn;
    @Expose
    @SerializedName("updatedOn")
    private String updatedOn;

    /**
     * Primitive boolean: when the key is absent, the field keeps its default false, so a caller
     * cannot tell "not sent" from "not required".
     */
    @Expose
    @SerializedName("vaAndMedicareMedicaidInformationRequired")
    private boolean vaAndMedicareMedicaidInformationRequired;

    /**
     * Null, not an empty list, when the JSON has no "branches" key; the same holds after the
     * three-argument-free constructor.
     */
    @Expose
    @SerializedName("branches")
    private List<Branch> branches = null;

    public PharmacyResult() {
    }

    /**
     * Assignment order differs from parameter order but has no effect; the branches list is stored
     * by reference, not copied.
     */
    public PharmacyResult(String pharmacyId, String name, String associatedWith, String createdOn, String updatedOn, boolean vaAndMedicareMedicaidInformationRequired, List<Branch> branches) {
        super();
        this.pharmacyId = pharmacyId;
        this.name = name;
        this.associatedWith = associatedWith;
        this.createdOn = createdOn;
        this.updatedOn = updatedOn;
        this.branches = branches;
        this.vaAndMedicareMedicaidInformationRequired = vaAndMedicareMedicaidInformationRequired;
    }

    public String getPharmacyId() {
        return pharmacyId;
    }

    public void setPharmacyId(String pharmacyId) {
        this.pharmacyId = pharmacyId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAssociatedWith() {
        return associatedWith;
    }

    public void setAssociatedWith(String associatedWith) {
        this.associatedWith = associatedWith;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    public List<Branch> getBranches() {
        return branches;
    }

    public void setBranches(List<Branch> branches) {
        this.branches = branches;
    }

    /**
     * Uses the is- prefix that bean conventions give a primitive boolean getter, unlike the get-
     * form of the boxed Boolean getters in Result.
     */
    public boolean isVaAndMedicareMedicaidInformationRequired() {
        return vaAndMedicareMedicaidInformationRequired;
    }

    public void setVaAndMedicareMedicaidInformationRequired(boolean vaAndMedicareMedicaidInformationRequired) {
        this.vaAndMedicareMedicaidInformationRequired = vaAndMedicareMedicaidInformationRequired;
    }
}
