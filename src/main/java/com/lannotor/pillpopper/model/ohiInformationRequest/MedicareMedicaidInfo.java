/*
 * Carries Medicare and Medicaid identifiers for one record as nine Gson-mapped strings, with
 * getters and setters that only read and assign. Nothing here parses or checks a value: numbers,
 * state and createdOn are kept exactly as the JSON text gives them. Serializable lets the object
 * travel whole as Java-serialized data.
 */
package com.lannotor.pillpopper.model.ohiInformationRequest;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MedicareMedicaidInfo implements Serializable {

    long serialVersionUID=7526472295622776157L;

    @Expose
    @SerializedName("medicareMedicaidInfoGuid")
    private String medicareMedicaidInfoGuid;

    @Expose
    @SerializedName("issuingState")
    private String issuingState;

    @Expose
    @SerializedName("medicaidNumber")
    private String medicaidNumber;

    /**
     * The JSON key and the accessor names keep the lowercase m in medicaremanaged; renaming the
     * key to match the style of managedCarePlanName would stop Gson from finding the value.
     */
    @Expose
    @SerializedName("medicaremanagedPlanName")
    private String medicaremanagedPlanName;

    /**
     * createdOn is a string, so any ordering or date math needs the caller to parse it in whatever
     * format the JSON uses.
     */
    @Expose
    @SerializedName("createdOn")
    private String createdOn;

    @Expose
    @SerializedName("managedCarePlanName")
    private String managedCarePlanName;

    @Expose
    @SerializedName("medicarePartANumber")
    private String medicarePartANumber;

    @Expose
    @SerializedName("medicarePartBNumber")
    private String medicarePartBNumber;

    /**
     * Part D number and plan name share this one string field; nothing here splits them.
     */
    @Expose
    @SerializedName("medicarePartDNumberAndPlanName")
    private String medicarePartDNumberAndPlanName;

    public String getCreatedOn() {
        return createdOn;
    }

    public String getIssuingState() {
        return issuingState;
    }

    public String getManagedCarePlanName() {
        return managedCarePlanName;
    }

    public String getMedicaidNumber() {
        return medicaidNumber;
    }

    /**
     * Returns null when the GUID key was absent, as no mapped field here has a default.
     */
    public String getMedicareMedicaidInfoGuid() {
        return medicareMedicaidInfoGuid;
    }

    public String getMedicarePartANumber() {
        return medicarePartANumber;
    }

    public String getMedicarePartBNumber() {
        return medicarePartBNumber;
    }

    public String getMedicarePartDNumberAndPlanName() {
        return medicarePartDNumberAndPlanName;
    }

    public String getMedicaremanagedPlanName() {
        return medicaremanagedPlanName;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public void setIssuingState(String issuingState) {
        this.issuingState = issuingState;
    }

    public void setManagedCarePlanName(String managedCarePlanName) {
        this.managedCarePlanName = managedCarePlanName;
    }

    public void setMedicaidNumber(String medicaidNumber) {
        this.medicaidNumber = medicaidNumber;
    }

    public void setMedicareMedicaidInfoGuid(String medicareMedicaidInfoGuid) {
        this.medicareMedicaidInfoGuid = medicareMedicaidInfoGuid;
    }

    public void setMedicarePartANumber(String medicarePartANumber) {
        this.medicarePartANumber = medicarePartANumber;
    }

    public void setMedicarePartBNumber(String medicarePartBNumber) {
        this.medicarePartBNumber = medicarePartBNumber;
    }

    public void setMedicarePartDNumberAndPlanName(String medicarePartDNumberAndPlanName) {
        this.medicarePartDNumberAndPlanName = medicarePartDNumberAndPlanName;
    }

    public void setMedicaremanagedPlanName(String medicaremanagedPlanName) {
        this.medicaremanagedPlanName = medicaremanagedPlanName;
    }
}
