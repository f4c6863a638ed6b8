package com.lannotor.pillpopper.model.getInsuranceResponse;

import com.lannotor.pillpopper.model.ohiInformationRequest.MedicareMedicaidInfo;
import com.lannotor.pillpopper.model.ohiInformationRequest.OhiPolicyholderInfoList;
import com.lannotor.pillpopper.model.ohiInformationRequest.VeteransAffairsInfo;

import java.io.Serializable;
import java.util.List;

import l3.a_2;
import l3.c_2;

/**
 * Insurance record returned inside the response envelopes. Because it is Serializable, writing an
 * instance with Java serialization also writes its non-null lists and its MedicareMedicaidInfo and
 * VeteransAffairsInfo objects. Those types must be serializable too, or the write fails with
 * NotSerializableException.
 */
public class Result implements Serializable {

    long serialVersionUID = 7526472295622776147L;

    @a_2
    @c_2("userInsuranceGuid")
    private String userInsuranceGuid;

    @a_2
    @c_2("carePlanType")
    private String carePlanType;

    /**
     * Status of this record as a String. It is separate from the Integer status on the surrounding
     * envelope, so the two cannot be compared directly.
     */
    @a_2
    @c_2("status")
    private String status;

    @a_2
    @c_2("additionalNotes")
    private String additionalNotes;

    /**
     * Boxed, so null means no value was received, which is distinct from false. Unboxing a null
     * here into a plain boolean throws NullPointerException.
     */
    @a_2
    @c_2("doesAnyoneInFamilyHaveOhi")
    private Boolean doesAnyoneInFamilyHaveOhi;
    @a_2
    @c_2("patientFamilyMemberPrefix")
    private String patientFamilyMemberPrefix;
    @a_2
    @c_2("patientFirstName")
    private String patientFirstName;
    @a_2
    @c_2("patientLastName")
    private String patientLastName;
    @a_2
    @c_2("patientMailingAddress")
    private String patientMailingAddress;
    @a_2
    @c_2("patientEmployerName")
    private String patientEmployerName;
    @a_2
    @c_2("patientRelationshipToSponsor")
    private String patientRelationshipToSponsor;
    @a_2
    @c_2("patientEmployerTelNo")
    private String patientEmployerTelNo;
    /**
     * Identifiers such as SSN, DoD ID and date of birth are plain strings, stored and returned
     * exactly as set with no format check.
     */
    @a_2
    @c_2("patientSsn")
    private String patientSsn;
    @a_2
    @c_2("patientDoDId")
    private String patientDoDId;
    @a_2
    @c_2("patientDob")
    private String patientDob;
    @a_2
    @c_2("patientHomeTelNo")
    private String patientHomeTelNo;
    @a_2
    @c_2("sponsorSsn")
    private String sponsorSsn;
    @a_2
    @c_2("sponsorDoDId")
    private String sponsorDoDId;
    @a_2
    @c_2("sponsorSignature")
    private String sponsorSignature;

    /**
     * Boxed Integer that may be null. Unboxing it without a check throws NullPointerException.
     */
    @a_2
    @c_2("modifiedBy")
    private Integer modifiedBy;
    /**
     * Kept as raw text; no date format is parsed or enforced here.
     */
    @a_2
    @c_2("createdOn")
    private String createdOn;
    @a_2
    @c_2("active")
    private Boolean active;
    /**
     * The signature_ fields hold the signature as text plus its file name and content type. This
     * class neither encodes nor decodes the text.
     */
    @a_2
    @c_2("signature_base64")
    private String signature_base64;
    @a_2
    @c_2("signature_fileName")
    private String signature_fileName;
    @a_2
    @c_2("signature_contentType")
    private String signature_contentType;
    @a_2
    @c_2("pharmacyComments")
    private String pharmacyComments;
    @a_2
    @c_2("editsRequired")
    private String editsRequired;
    /**
     * Both lists start null, not empty, and stay null when no value arrives, so check before
     * iterating. Setters keep the caller's list reference rather than a copy.
     */
    @a_2
    @c_2("ohiPolicyholderInfoList")
    private List<OhiPolicyholderInfoList> ohiPolicyholderInfoList = null;
    @a_2
    @c_2("carePlanTypeList")
    private List<String> carePlanTypeList = null;

    /**
     * Nested objects are null until set. Getters return them as stored without creating defaults.
     */
    @a_2
    @c_2("medicareMedicaidInfo")
    private MedicareMedicaidInfo medicareMedicaidInfo;

    @a_2
    @c_2("veteransAffairsInfo")
    private VeteransAffairsInfo veteransAffairsInfo;

    /**
     * The accessors below are plain pass-throughs with no validation. Getters come first, then
     * setters, each group in alphabetical order.
     */
    public Boolean getActive() {
        return active;
    }

    public String getAdditionalNotes() {
        return additionalNotes;
    }

    public String getCarePlanType() {
        return carePlanType;
    }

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
     * Setters accept null for every field, including the boxed flags and numbers.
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
