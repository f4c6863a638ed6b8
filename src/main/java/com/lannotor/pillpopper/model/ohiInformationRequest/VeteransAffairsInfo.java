package com.lannotor.pillpopper.model.ohiInformationRequest;

import java.io.Serializable;

import l3.a_2;
import l3.c_2;

/**
 * Plain holder of veterans-affairs plan details. Every field is a string stored and returned
 * unchanged, and each stays null until its setter runs. Because the class is Serializable, new
 * fields must be of serializable types.
 */
public class VeteransAffairsInfo implements Serializable{

    long serialVersionUID = 7526472295622776197l;

    /**
     * Kept as a String with no format check, so any text, including an empty string, is stored as
     * given. Turning it into a date, and handling text that does not parse, is left to the caller.
     */
    @a_2
    @c_2("expirationDate")
    private String expirationDate;

    @a_2
    @c_2("memberId")
    private String memberId;

    @a_2
    @c_2("planId")
    private String planId;

    @a_2
    @c_2("vaFacilityAddress")
    private String vaFacilityAddress;

    @a_2
    @c_2("vaFacilityName")
    private String vaFacilityName;

    @a_2
    @c_2("vaFacilityTelephoneNumber")
    private String vaFacilityTelephoneNumber;

    @a_2
    @c_2("veteransAffairsInfoGuid")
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
