/*
 * Holds one Veterans Affairs coverage record, with plan and member identifiers plus facility name,
 * address and phone, mapped to JSON keys by Gson annotations; PillpopperResponse1 embeds it under
 * veteransAffairsInfo. It has only getters and setters, and none of them checks or links values.
 */
package com.lannotor.pillpopper.model.ohiInformationRequest;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VeteransAffairsInfo implements Serializable{

    /**
     * The lower-case l suffix still makes this a long literal; Java serialization compares this
     * value to reject streams written by a class with a different one.
     */
    static final long serialVersionUID = 7526472295622776197l;

    /**
     * A String, so no date format is enforced, and comparing two values is textual, not
     * chronological.
     */
    @Expose
    @SerializedName("expirationDate")
    private String expirationDate;

    @Expose
    @SerializedName("memberId")
    private String memberId;

    @Expose
    @SerializedName("planId")
    private String planId;

    @Expose
    @SerializedName("vaFacilityAddress")
    private String vaFacilityAddress;

    @Expose
    @SerializedName("vaFacilityName")
    private String vaFacilityName;

    @Expose
    @SerializedName("vaFacilityTelephoneNumber")
    private String vaFacilityTelephoneNumber;

    /**
     * Only stored here; nothing in this class generates the guid, so it stays null until JSON or
     * the setter supplies it.
     */
    @Expose
    @SerializedName("veteransAffairsInfoGuid")
    private String veteransAffairsInfoGuid;


    public String getExpirationDate() {
        return expirationDate;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getPlanId() {
        return planId;
    }

    public String getVaFacilityAddress() {
        return vaFacilityAddress;
    }

    public String getVaFacilityName() {
        return vaFacilityName;
    }

    public String getVaFacilityTelephoneNumber() {
        return vaFacilityTelephoneNumber;
    }

    public String getVeteransAffairsInfoGuid() {
        return veteransAffairsInfoGuid;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public void setVaFacilityAddress(String vaFacilityAddress) {
        this.vaFacilityAddress = vaFacilityAddress;
    }

    public void setVaFacilityName(String vaFacilityName) {
        this.vaFacilityName = vaFacilityName;
    }

    public void setVaFacilityTelephoneNumber(String vaFacilityTelephoneNumber) {
        this.vaFacilityTelephoneNumber = vaFacilityTelephoneNumber;
    }

    public void setVeteransAffairsInfoGuid(String veteransAffairsInfoGuid) {
        this.veteransAffairsInfoGuid = veteransAffairsInfoGuid;
    }

}
