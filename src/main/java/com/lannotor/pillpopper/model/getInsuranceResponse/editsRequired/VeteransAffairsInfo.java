/*
 * Holds one Gson-mapped record with a string GUID and six boolean flags, each read from and
 * written to the JSON key of the same name; the getters and setters only read and assign fields,
 * with no checks or conversion. It implements Serializable so an instance can be passed whole as
 * Java-serialized data.
 */
package com.lannotor.pillpopper.model.getInsuranceResponse.editsRequired;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VeteransAffairsInfo implements Serializable {

    long serialVersionUID=7526472295622776197L;

    @Expose
    @SerializedName("veteransAffairsInfoGuid")
    private String veteransAffairsInfoGuid;

    /**
     * Unlike the GUID, the six flags from here down are primitive booleans, so a key absent from
     * the JSON leaves the flag at false, and that cannot be told apart from an explicit false.
     */
    @Expose
    @SerializedName("memberId")
    private boolean memberId;

    @Expose
    @SerializedName("expirationDate")
    private boolean expirationDate;

    @Expose
    @SerializedName("vaFacilityAddress")
    private boolean vaFacilityAddress;

    @Expose
    @SerializedName("vaFacilityName")
    private boolean vaFacilityName;

    @Expose
    @SerializedName("vaFacilityTelephoneNumber")
    private boolean vaFacilityTelephoneNumber;

    @Expose
    @SerializedName("planId")
    private boolean planId;

    public boolean getExpirationDate() {
        return expirationDate;
    }

    public boolean getMemberId() {
        return memberId;
    }

    public boolean getPlanId() {
        return planId;
    }

    public boolean getVaFacilityAddress() {
        return vaFacilityAddress;
    }

    public boolean getVaFacilityName() {
        return vaFacilityName;
    }

    public boolean getVaFacilityTelephoneNumber() {
        return vaFacilityTelephoneNumber;
    }

    /**
     * Returns null when the JSON lacked the GUID key, since nothing here assigns a default.
     */
    public String getVeteransAffairsInfoGuid() {
        return veteransAffairsInfoGuid;
    }

    public void setExpirationDate(boolean expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setMemberId(boolean memberId) {
        this.memberId = memberId;
    }

    public void setPlanId(boolean planId) {
        this.planId = planId;
    }

    public void setVaFacilityAddress(boolean vaFacilityAddress) {
        this.vaFacilityAddress = vaFacilityAddress;
    }

    public void setVaFacilityName(boolean vaFacilityName) {
        this.vaFacilityName = vaFacilityName;
    }

    public void setVaFacilityTelephoneNumber(boolean vaFacilityTelephoneNumber) {
        this.vaFacilityTelephoneNumber = vaFacilityTelephoneNumber;
    }

    public void setVeteransAffairsInfoGuid(String veteransAffairsInfoGuid) {
        this.veteransAffairsInfoGuid = veteransAffairsInfoGuid;
    }
}
