/*
 * Holds one JSON object that Gson fills by reflection, matching each key named in @SerializedName
 * to the field below it, and exposes each value through a getter and setter pair that neither
 * checks nor copies. Most entries are primitive boolean flags, one per patient or sponsor item. A
 * few carry text, a number and the nested MedicareMedicaidInfo and VeteransAffairsInfo objects,
 * plus a list of OhiPolicyholderInfoList entries, so one parse builds the whole tree in a single
 * pass. Implementing Serializable lets the tree also go through Java object streams. No method
 * depends on another or on call order.
 */
package com.lannotor.pillpopper.model.getInsuranceResponse.editsRequired;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Only silences tooling warnings about members nothing in this project reads; Gson reads and
 * writes the fields directly by reflection, so such members still carry data.
 */
@SuppressWarnings({"unused"})
public class EditsRequired implements Serializable {

    // Fixed stream id for Java serialization: while it stays the same, objects written before a
    // field is added or removed can still be read back, with new fields left at their defaults,
    // while changing it makes earlier streams fail with InvalidClassException.
    static final long serialVersionUID = 7526472295622776147L;

    // Boxed Boolean keeps three states: null when the key is missing or JSON null, otherwise true
    // or false, so callers must not unbox it without a null check.
    @SerializedName("active")
    @Expose
    private Boolean active;
    // Primitive boolean reads false both when the JSON says false and when the key is absent, so
    // the two cases cannot be told apart after parsing; the same holds for every primitive flag in
    // this class.
    @SerializedName("additionalNotes")
    @Expose
    private boolean additionalNotes;
    @SerializedName("carePlanType")
    @Expose
    private String carePlanType;

    // Kept as the raw JSON text with no date parsing here, so any format check falls to the
    // caller.
    @SerializedName("createdOn")
    @Expose
    private String createdOn;
    // Boxed like active, so a missing answer stays null instead of turning into false.
    @SerializedName("doesAnyoneInFamilyHaveOhi")
    @Expose
    private Boolean doesAnyoneInFamilyHaveOhi;
    @SerializedName("editsRequired")
    @Expose
    private String editsRequired;
    @SerializedName("medicareMedicaidInfo")
    @Expose
    private MedicareMedicaidInfo medicareMedicaidInfo;
    // Boxed Integer, so an absent key gives null, and a JSON number beyond int range makes Gson
    // throw during parsing.
    @SerializedName("modifiedBy")
    @Expose
    private Integer modifiedBy;
    // Starts as null, so a response without this key leaves the getter returning null rather than
    // an empty list; a JSON [] yields an empty list, and each array object becomes one
    // OhiPolicyholderInfoList.
    @SerializedName("ohiPolicyholderInfoList")
    @Expose
    private List<OhiPolicyholderInfoList> ohiPolicyholderInfoList = null;

    @SerializedName("patientDoDId")
    @Expose
    private boolean patientDoDId;
    @SerializedName("patientDob")
    @Expose
    private boolean patientDob;
    @SerializedName("patientEmployerName")
    @Expose
    private boolean patientEmployerName;
    @SerializedName("patientEmployerTelNo")
    @Expose
    private boolean patientEmployerTelNo;
    @SerializedName("patientFamilyMemberPrefix")
    @Expose
    private boolean patientFamilyMemberPrefix;
    @SerializedName("patientFirstName")
    @Expose
    private boolean patientFirstName;
    @SerializedName("patientHomeTelNo")
    @Expose
    private boolean patientHomeTelNo;
    @SerializedName("patientLastName")
    @Expose
    private boolean patientLastName;
    @SerializedName("patientMailingAddress")
    @Expose
    private boolean patientMailingAddress;
    @SerializedName("patientRelationshipToSponsor")
    @Expose
    private boolean patientRelationshipToSponsor;
    @SerializedName("patientSsn")
    @Expose
    private boolean patientSsn;
    @SerializedName("sponsorDoDId")
    @Expose
    private boolean sponsorDoDId;
    @SerializedName("sponsorSignature")
    @Expose
    private boolean sponsorSignature;
    @SerializedName("sponsorSsn")
    @Expose
    private boolean sponsorSsn;

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("veteransAffairsInfo")
    @Expose
    private VeteransAffairsInfo veteransAffairsInfo;

    // Returns the boxed value as is, so code such as if (getActive()) throws NullPointerException
    // when the key was missing.
    public Boolean getActive() {
        return active;
    }

    // Accepts null, which puts the object back in the same state as a response without the key.
    public void setActive(Boolean active) {
        this.active = active;
    }

    public boolean getAdditionalNotes() {
        return additionalNotes;
    }

    public void setAdditionalNotes(boolean additionalNotes) {
        this.additionalNotes = additionalNotes;
    }

    public String getCarePlanType() {
        return carePlanType;
    }

    public void setCarePlanType(String carePlanType) {
        this.carePlanType = carePlanType;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public Boolean getDoesAnyoneInFamilyHaveOhi() {
        return doesAnyoneInFamilyHaveOhi;
    }

    public void setDoesAnyoneInFamilyHaveOhi(Boolean doesAnyoneInFamilyHaveOhi) {
        this.doesAnyoneInFamilyHaveOhi = doesAnyoneInFamilyHaveOhi;
    }

    // Null when the response has no medicareMedicaidInfo object; otherwise its flags are read from
    // the returned instance.
    public MedicareMedicaidInfo getMedicareMedicaidInfo() {
        return medicareMedicaidInfo;
    }

    public void setMedicareMedicaidInfo(MedicareMedicaidInfo medicareMedicaidInfo) {
        this.medicareMedicaidInfo = medicareMedicaidInfo;
    }

    public Integer getModifiedBy() {
        return modifiedBy;
    }

    public void setModifiedBy(Integer modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    // Hands out the stored list itself, so changes a caller makes to it show up in this object and
    // in any later serialization.
    public List<OhiPolicyholderInfoList> getOhiPolicyholderInfoList() {
        return ohiPolicyholderInfoList;
    }

    // Stores the given reference without copying; passing null restores the state of a response
    // without the key.
    public void setOhiPolicyholderInfoList(List<OhiPolicyholderInfoList> ohiPolicyholderInfoList) {
        this.ohiPolicyholderInfoList = ohiPolicyholderInfoList;
    }

    public boolean getPatientDoDId() {
        return patientDoDId;
    }

    public void setPatientDoDId(boolean patientDoDId) {
        this.patientDoDId = patientDoDId;
    }

    public boolean getPatientDob() {
        return patientDob;
    }

    public void setPatientDob(boolean patientDob) {
        this.patientDob = patientDob;
    }

    public boolean getPatientEmployerName() {
        return patientEmployerName;
    }

    public void setPatientEmployerName(boolean patientEmployerName) {
        this.patientEmployerName = patientEmployerName;
    }

    public boolean getPatientEmployerTelNo() {
        return patientEmployerTelNo;
    }

    public void setPatientEmployerTelNo(boolean patientEmployerTelNo) {
        this.patientEmployerTelNo = patientEmployerTelNo;
    }

    public boolean getPatientFamilyMemberPrefix() {
        return patientFamilyMemberPrefix;
    }

    public void setPatientFamilyMemberPrefix(boolean patientFamilyMemberPrefix) {
        this.patientFamilyMemberPrefix = patientFamilyMemberPrefix;
    }

    public boolean getPatientFirstName() {
        return patientFirstName;
    }

    public void setPatientFirstName(boolean patientFirstName) {
        this.patientFirstName = patientFirstName;
    }

    public boolean getPatientHomeTelNo() {
        return patientHomeTelNo;
    }

    public void setPatientHomeTelNo(boolean patientHomeTelNo) {
        this.patientHomeTelNo = patientHomeTelNo;
    }

    public boolean getPatientLastName() {
        return patientLastName;
    }

    public void setPatientLastName(boolean patientLastName) {
        this.patientLastName = patientLastName;
    }

    public boolean getPatientMailingAddress() {
        return patientMailingAddress;
    }

    public void setPatientMailingAddress(boolean patientMailingAddress) {
        this.patientMailingAddress = patientMailingAddress;
    }

    public boolean getPatientRelationshipToSponsor() {
        return patientRelationshipToSponsor;
    }

    public void setPatientRelationshipToSponsor(boolean patientRelationshipToSponsor) {
        this.patientRelationshipToSponsor = patientRelationshipToSponsor;
    }

    public boolean getPatientSsn() {
        return patientSsn;
    }

    public void setPatientSsn(boolean patientSsn) {
        this.patientSsn = patientSsn;
    }

    public boolean getSponsorDoDId() {
        return sponsorDoDId;
    }

    public void setSponsorDoDId(boolean sponsorDoDId) {
        this.sponsorDoDId = sponsorDoDId;
    }

    public boolean getSponsorSignature() {
        return sponsorSignature;
    }

    public void setSponsorSignature(boolean sponsorSignature) {
        this.sponsorSignature = sponsorSignature;
    }

    public boolean getSponsorSsn() {
        return sponsorSsn;
    }

    public void setSponsorSsn(boolean sponsorSsn) {
        this.sponsorSsn = sponsorSsn;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    // Null when the response carries no veteransAffairsInfo object.
    public VeteransAffairsInfo getVeteransAffairsInfo() {
        return veteransAffairsInfo;
    }

    public void setVeteransAffairsInfo(VeteransAffairsInfo veteransAffairsInfo) {
        this.veteransAffairsInfo = veteransAffairsInfo;
    }

}
