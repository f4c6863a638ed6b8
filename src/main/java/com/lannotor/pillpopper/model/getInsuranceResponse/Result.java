/*
 * Gson- and Java-serializable model of one insurance record: care plan data, review state, patient
 * and sponsor identity details, a signature carried as base64 text with file name and content
 * type, and nested other-insurance, Medicare/Medicaid and veterans' affairs sections. Fields bind
 * to their @SerializedName keys and are read or replaced through plain getters and setters, with
 * no validation, conversion or copying. Apart from the constant, every field is boxed or a
 * reference, so any key missing from the JSON leaves null, and callers must null-check before
 * unboxing or dereferencing. Java serialization of a whole record also needs the nested types to
 * be serializable.
 */
package com.lannotor.pillpopper.model.getInsuranceResponse;

import com.lannotor.pillpopper.model.ohiInformationRequest.MedicareMedicaidInfo;
import com.lannotor.pillpopper.model.ohiInformationRequest.OhiPolicyholderInfoList;
import com.lannotor.pillpopper.model.ohiInformationRequest.VeteransAffairsInfo;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result implements Serializable {

    /**
     * Fixed version stamp for Java serialization; changing it makes instances serialized earlier
     * fail to deserialize with InvalidClassException. Being static, it is skipped by Gson.
     */
    static final long serialVersionUID = 7526472295622776147L;

    @Expose
    @SerializedName("userInsuranceGuid")
    private String userInsuranceGuid;

    /**
     * A single value; carePlanTypeList below is a separate field and nothing here keeps the two
     * consistent.
     */
    @Expose
    @SerializedName("carePlanType")
    private String carePlanType;

    /**
     * A String here, unlike the Integer status of the response envelopes, so comparing the two
     * needs a conversion.
     */
    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("additionalNotes")
    private String additionalNotes;

    /**
     * Boxed Boolean with three states, true, false and null when absent; Boolean.TRUE.equals on it
     * treats null as false without throwing.
     */
    @Expose
    @SerializedName("doesAnyoneInFamilyHaveOhi")
    private Boolean doesAnyoneInFamilyHaveOhi;
    @Expose
    @SerializedName("patientFamilyMemberPrefix")
    private String patientFamilyMemberPrefix;
    @Expose
    @SerializedName("patientFirstName")
    private String patientFirstName;
    @Expose
    @SerializedName("patientLastName")
    private String patientLastName;
    @Expose
    @SerializedName("patientMailingAddress")
    private String patientMailingAddress;
    @Expose
    @SerializedName("patientEmployerName")
    private String patientEmployerName;
    @Expose
    @SerializedName("patientRelationshipToSponsor")
    private String patientRelationshipToSponsor;
    @Expose
    @SerializedName("patientEmployerTelNo")
    private String patientEmployerTelNo;
    /**
     * Identifiers are held as text, so leading zeros and separators survive as sent; no format
     * check is made on these or the sponsor identifiers.
     */
    @Expose
    @SerializedName("patientSsn")
    private String patientSsn;
    @Expose
    @SerializedName("patientDoDId")
    private String patientDoDId;
    /**
     * Raw string, as sent; nothing here parses it, so date handling and its errors fall to the
     * caller.
     */
    @Expose
    @SerializedName("patientDob")
    private String patientDob;
    @Expose
    @SerializedName("patientHomeTelNo")
    private String patientHomeTelNo;
    @Expose
    @SerializedName("sponsorSsn")
    private String sponsorSsn;
    @Expose
    @SerializedName("sponsorDoDId")
    private String sponsorDoDId;
    /**
     * A plain string, separate from the three signature_ fields below; nothing here ties the two
     * forms together.
     */
    @Expose
    @SerializedName("sponsorSignature")
    private String sponsorSignature;

    /**
     * Integer, unlike the string-typed fields around it, and null when absent, so unboxing it
     * needs a check.
     */
    @Expose
    @SerializedName("modifiedBy")
    private Integer modifiedBy;
    @Expose
    @SerializedName("createdOn")
    private String createdOn;
    @Expose
    @SerializedName("active")
    private Boolean active;
    /**
     * Base64 text, not bytes; nothing here decodes or checks it, and a large signature makes this
     * string and any serialized copy of the record correspondingly large.
     */
    @Expose
    @SerializedName("signature_base64")
    private String signature_base64;
    @Expose
    @SerializedName("signature_fileName")
    private String signature_fileName;
    @Expose
    @SerializedName("signature_contentType")
    private String signature_contentType;
    @Expose
    @SerializedName("pharmacyComments")
    private String pharmacyComments;
    /**
     * A String, not a Boolean, so the meaning of its values depends on what the sender puts there.
     */
    @Expose
    @SerializedName("editsRequired")
    private String editsRequired;
    /**
     * Null, not an empty list, when the key is absent; each element binds to one
     * OhiPolicyholderInfoList object.
     */
    @Expose
    @SerializedName("ohiPolicyholderInfoList")
    private List<OhiPolicyholderInfoList> ohiPolicyholderInfoList = null;
    @Expose
    @SerializedName("carePlanTypeList")
    private List<String> carePlanTypeList = null;

    /**
     * This and veteransAffairsInfo are nested objects that stay null when their keys are absent,
     * so reading through them needs a null check first.
     */
    @Expose
    @SerializedName("medicareMedicaidInfo")
    private MedicareMedicaidInfo medicareMedicaidInfo;

    @Expose
    @SerializedName("veteransAffairsInfo")
    private VeteransAffairsInfo veteransAffairsInfo;

    public Boolean getActive() {
        return active;
    }

    public String getAdditionalNotes() {
        return additionalNotes;
    }

    public String getCarePlanType() {
        return carePlanType;
    }

    /**
     * Returns the stored list itself, so adding to or removing from it changes this record
     * directly; the same holds for getOhiPolicyholderInfoList.
     */
    public List<String> getCarePlanTypeList() {
        return carePlanTypeList;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public Boolean getDoesAnyoneInFamilyHaveOhi() {
        return doesAnyoneInFamilyHaveOhi;
    }

    public String getEditsRequired() {
        return editsRequired;
    }

    public MedicareMedicaidInfo getMedicareMedicaidInfo() {
        return medicareMedicaidInfo;
    }

    public Integer getModifiedBy() {
        return modifiedBy;
    }

    public List<OhiPolicyholderInfoList> getOhiPolicyholderInfoList() {
        return ohiPolicyholderInfoList;
    }

    public String getPatientDoDId() {
        return patientDoDId;
    }

    public String getPatientDob() {
        return patientDob;
    }

    public String getPatientEmployerName() {
        return patientEmployerName;
    }

    public String getPatientEmployerTelNo() {
        return patientEmployerTelNo;
    }

    public String getPatientFamilyMemberPrefix() {
        return patientFamilyMemberPrefix;
    }

    public String getPatientFirstName() {
        return patientFirstName;
    }

    public String getPatientHomeTelNo() {
        return patientHomeTelNo;
    }

    public String getPatientLastName() {
        return patientLastName;
    }

    public String getPatientMailingAddress() {
        return patientMailingAddress;
    }

    public String getPatientRelationshipToSponsor() {
        return patientRelationshipToSponsor;
    }

    public String getPatientSsn() {
        return patientSsn;
    }

    public String getPharmacyComments() {
        return pharmacyComments;
    }

    public String getSignature_base64() {
        return signature_base64;
    }

    public String getSignature_contentType() {
        return signature_contentType;
    }

    public String getSignature_fileName() {
        return signature_fileName;
    }

    public String getSponsorDoDId() {
        return sponsorDoDId;
    }

    public String getSponsorSignature() {
        return sponsorSignature;
    }

    public String getSponsorSsn() {
        return sponsorSsn;
    }

    public String getStatus() {
        return status;
    }

    public String getUserInsuranceGuid() {
        return userInsuranceGuid;
    }

    public VeteransAffairsInfo getVeteransAffairsInfo() {
        return veteransAffairsInfo;
    }

    /**
     * Setters assign without checks; null is accepted and simply clears the field.
     */
    public void setActive(Boolean active) {
        this.active = active;
    }

    public void setAdditionalNotes(String additionalNotes) {
        this.additionalNotes = additionalNotes;
    }

    public void setCarePlanType(String carePlanType) {
        this.carePlanType = carePlanType;
    }

    public void setCarePlanTypeList(List<String> carePlanTypeList) {
        this.carePlanTypeList = carePlanTypeList;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public void setDoesAnyoneInFamilyHaveOhi(Boolean doesAnyoneInFamilyHaveOhi) {
        this.doesAnyoneInFamilyHaveOhi = doesAnyoneInFamilyHaveOhi;
    }

    public void setEditsRequired(String editsRequired) {
        this.editsRequired = editsRequired;
    }

    public void setMedicareMedicaidInfo(MedicareMedicaidInfo medicareMedicaidInfo) {
        this.medicareMedicaidInfo = medicareMedicaidInfo;
    }

    public void setModifiedBy(Integer modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    /**
     * Stores the caller's list by reference, so later changes to that list also appear in this
     * record.
     */
    public void setOhiPolicyholderInfoList(List<OhiPolicyholderInfoList> ohiPolicyholderInfoList) {
        this.ohiPolicyholderInfoList = ohiPolicyholderInfoList;
    }

    public void setPatientDoDId(String patientDoDId) {
        this.patientDoDId = patientDoDId;
    }

    public void setPatientDob(String patientDob) {
        this.patientDob = patientDob;
    }

    public void setPatientEmployerName(String patientEmployerName) {
        this.patientEmployerName = patientEmployerName;
    }

    public void setPatientEmployerTelNo(String patientEmployerTelNo) {
        this.patientEmployerTelNo = patientEmployerTelNo;
    }

    public void setPatientFamilyMemberPrefix(String patientFamilyMemberPrefix) {
        this.patientFamilyMemberPrefix = patientFamilyMemberPrefix;
    }

    public void setPatientFirstName(String patientFirstName) {
        this.patientFirstName = patientFirstName;
    }

    public void setPatientHomeTelNo(String patientHomeTelNo) {
        this.patientHomeTelNo = patientHomeTelNo;
    }

    public void setPatientLastName(String patientLastName) {
        this.patientLastName = patientLastName;
    }

    public void setPatientMailingAddress(String patientMailingAddress) {
        this.patientMailingAddress = patientMailingAddress;
    }

    public void setPatientRelationshipToSponsor(String patientRelationshipToSponsor) {
        this.patientRelationshipToSponsor = patientRelationshipToSponsor;
    }

    public void setPatientSsn(String patientSsn) {
        this.patientSsn = patientSsn;
    }

    public void setPharmacyComments(String pharmacyComments) {
        this.pharmacyComments = pharmacyComments;
    }

    /**
     * Takes already-encoded text; passing raw binary data converted to a String here would not be
     * base64.
     */
    public void setSignature_base64(String signature_base64) {
        this.signature_base64 = signature_base64;
    }

    public void setSignature_contentType(String signature_contentType) {
        this.signature_contentType = signature_contentType;
    }

    public void setSignature_fileName(String signature_fileName) {
        this.signature_fileName = signature_fileName;
    }

    public void setSponsorDoDId(String sponsorDoDId) {
        this.sponsorDoDId = sponsorDoDId;
    }

    public void setSponsorSignature(String sponsorSignature) {
        this.sponsorSignature = sponsorSignature;
    }

    public void setSponsorSsn(String sponsorSsn) {
        this.sponsorSsn = sponsorSsn;
    }

    /**
     * Replaces the record's own string status only; the Integer status of the enclosing response
     * is a different field.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public void setUserInsuranceGuid(String userInsuranceGuid) {
        this.userInsuranceGuid = userInsuranceGuid;
    }

    public void setVeteransAffairsInfo(VeteransAffairsInfo veteransAffairsInfo) {
        this.veteransAffairsInfo = veteransAffairsInfo;
    }
}
