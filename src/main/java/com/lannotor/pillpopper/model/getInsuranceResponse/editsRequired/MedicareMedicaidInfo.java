/*
 * Holds the nested medicareMedicaidInfo object of the parent record, which Gson builds in the same
 * parse and the parent returns from its getter. Beside a created-on text and an id string, seven
 * primitive boolean flags cover the Medicare parts, the Medicaid number, the issuing state and
 * plan names. Each has a getter and setter that store and return the value unchanged.
 */
package com.lannotor.pillpopper.model.getInsuranceResponse.editsRequired;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings({"unused"})
public class MedicareMedicaidInfo implements Serializable {

    long serialVersionUID = 7526472295622776157L;

    // Stored as the received text with no date parsing.
    @SerializedName("createdOn")
    @Expose
    private String createdOn;
    // Primitive flag, so an absent key reads the same as false; this holds for every boolean
    // below.
    @SerializedName("issuingState")
    @Expose
    private boolean issuingState;
    @SerializedName("managedCarePlanName")
    @Expose
    private boolean managedCarePlanName;
    @SerializedName("medicaidNumber")
    @Expose
    private boolean medicaidNumber;
    // Id string copied from the JSON unchanged, and null when the key is missing.
    @SerializedName("medicareMedicaidInfoGuid")
    @Expose
    private String medicareMedicaidInfoGuid;
    @SerializedName("medicarePartANumber")
    @Expose
    private boolean medicarePartANumber;
    @SerializedName("medicarePartBNumber")
    @Expose
    private boolean medicarePartBNumber;
    @SerializedName("medicarePartDNumberAndPlanName")
    @Expose
    private boolean medicarePartDNumberAndPlanName;
    @SerializedName("medicaremanagedPlanName")
    @Expose
    private boolean medicaremanagedPlanName;

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public boolean getIssuingState() {
        return issuingState;
    }

    public void setIssuingState(boolean issuingState) {
        this.issuingState = issuingState;
    }

    public boolean getManagedCarePlanName() {
        return managedCarePlanName;
    }

    public void setManagedCarePlanName(boolean managedCarePlanName) {
        this.managedCarePlanName = managedCarePlanName;
    }

    public boolean getMedicaidNumber() {
        return medicaidNumber;
    }

    public void setMedicaidNumber(boolean medicaidNumber) {
        this.medicaidNumber = medicaidNumber;
    }

    public String getMedicareMedicaidInfoGuid() {
        return medicareMedicaidInfoGuid;
    }

    public void setMedicareMedicaidInfoGuid(String medicareMedicaidInfoGuid) {
        this.medicareMedicaidInfoGuid = medicareMedicaidInfoGuid;
    }

    public boolean getMedicarePartANumber() {
        return medicarePartANumber;
    }

    public void setMedicarePartANumber(boolean medicarePartANumber) {
        this.medicarePartANumber = medicarePartANumber;
    }

    public boolean getMedicarePartBNumber() {
        return medicarePartBNumber;
    }

    public void setMedicarePartBNumber(boolean medicarePartBNumber) {
        this.medicarePartBNumber = medicarePartBNumber;
    }

    public boolean getMedicarePartDNumberAndPlanName() {
        return medicarePartDNumberAndPlanName;
    }

    public void setMedicarePartDNumberAndPlanName(boolean medicarePartDNumberAndPlanName) {
        this.medicarePartDNumberAndPlanName = medicarePartDNumberAndPlanName;
    }

    // Gson matches the key spelled with lower-case managed, as given in the annotation. Renaming
    // the JSON name breaks the mapping, while renaming only the field or its accessors does not.
    public boolean getMedicaremanagedPlanName() {
        return medicaremanagedPlanName;
    }

    public void setMedicaremanagedPlanName(boolean medicaremanagedPlanName) {
        this.medicaremanagedPlanName = medicaremanagedPlanName;
    }
}
