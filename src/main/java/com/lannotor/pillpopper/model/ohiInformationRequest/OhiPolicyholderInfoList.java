/*
 * Describes one other-insurance policy holder record: insurer and employer contacts, policy and
 * group identifiers, coverage dates as raw strings, the members under the policy, and the front
 * and back health-card images. Gson reads and writes the @Expose fields under the same JSON keys,
 * while the image Name and Base64 fields have no annotation and are set only through their
 * setters. The two image getters are the only accessors that alter a value, turning null into an
 * empty string; every other getter returns the field as stored, including null. Nested
 * PrescriptionIdCardInfo and ImageDetails objects and the member list are held by reference, not
 * copied.
 */
package com.lannotor.pillpopper.model.ohiInformationRequest;

import com.lannotor.pillpopper.model.ImageDetails;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OhiPolicyholderInfoList implements Serializable {

    /**
     * Fixed so that Java-serialized instances stay readable after compatible changes to the class;
     * changing the number makes older serialized data fail with InvalidClassException.
     */
    private static final long serialVersionUID=7526472295622776167L;

    @Expose
    @SerializedName("ohiPolicyHolderInfoGuid")
    private String ohiPolicyHolderInfoGuid;

    /**
     * The boxed Boolean keeps three states: true, false, and null when the JSON did not answer;
     * unboxing it into a boolean while it is null throws NullPointerException.
     */
    @Expose
    @SerializedName("doesOhiIncludePharmacyBenefits")
    private Boolean doesOhiIncludePharmacyBenefits;

    @Expose
    @SerializedName("insuranceCompanyName")
    private String insuranceCompanyName;

    @Expose
    @SerializedName("insuranceCompanyAddress")
    private String insuranceCompanyAddress;

    @Expose
    @SerializedName("insuranceCompanyTelNo")
    private String insuranceCompanyTelNo;

    @Expose
    @SerializedName("groupPolicyName")
    private String groupPolicyName;

    @Expose
    @SerializedName("groupPolicyId")
    private String groupPolicyId;

    @Expose
    @SerializedName("policyId")
    private String policyId;

    @Expose
    @SerializedName("cardHolderId")
    private String cardHolderId;

    @Expose
    @SerializedName("relationshipToPolicyHolder")
    private String relationshipToPolicyHolder;

    @Expose
    @SerializedName("insuranceType")
    private String insuranceType;

    @Expose
    @SerializedName("policyholderFullName")
    private String policyholderFullName;

    /**
     * dob, like policyEffectiveDate and policyEndDate below, is text that nothing here parses, so
     * comparing dates needs the caller to parse them.
     */
    @Expose
    @SerializedName("dob")
    private String dob;

    @Expose
    @SerializedName("policyholderEmployerName")
    private String policyholderEmployerName;

    @Expose
    @SerializedName("policyholderEmployerAddress")
    private String policyholderEmployerAddress;

    @Expose
    @SerializedName("policyholderEmployerTelNo")
    private String policyholderEmployerTelNo;

    @Expose
    @SerializedName("policyEffectiveDate")
    private String policyEffectiveDate;

    @Expose
    @SerializedName("policyEndDate")
    private String policyEndDate;

    @Expose
    @SerializedName("enrollmentPlanCode")
    private String enrollmentPlanCode;

    /**
     * Starts null and stays null when the JSON lacks the key, so callers must check before
     * iterating; an empty JSON array instead gives an empty list.
     */
    @Expose
    @SerializedName("ohiPolicyMembersList")
    private List<OhiPolicyMembersList> ohiPolicyMembersList = null;

    /**
     * Front and back image fields start as empty strings, so a fresh object, or one parsed from
     * JSON without these keys, already reads as empty.
     */
    @Expose
    @SerializedName("healthCardImageFront")
    private String healthCardImageFront = "";

    @Expose
    @SerializedName("healthCardImageBack")
    private String healthCardImageBack = "";

    private String healthCardImageFrontName;
    private String healthCardImageBackName;

    /**
     * These hold encoded image data separately from healthCardImageFront and healthCardImageBack;
     * nothing here converts one into the other or keeps them in step.
     */
    private String healthCardImageFrontBase64;
    private String healthCardImageBackBase64;

    @Expose
    @SerializedName("ohiPolicyType")
    private String ohiPolicyType;

    /**
     * Nested card details and image metadata are kept as single objects and are null until set or
     * parsed.
     */
    @Expose
    @SerializedName("prescriptionIdCardInfo")
    private PrescriptionIdCardInfo prescriptionIdCardInfo;

    @Expose
    @SerializedName("imageDetails")
    private ImageDetails imageDetails;

    public String getCardHolderId() {
        return cardHolderId;
    }

    public String getDob() {
        return dob;
    }

    public Boolean getDoesOhiIncludePharmacyBenefits() {
        return doesOhiIncludePharmacyBenefits;
    }

    public String getEnrollmentPlanCode() {
        return enrollmentPlanCode;
    }

    public String getGroupPolicyId() {
        return groupPolicyId;
    }

    public String getGroupPolicyName() {
        return groupPolicyName;
    }

    /**
     * Maps a stored null to an empty string, so callers can call string methods or compare without
     * a null check; for example, after setHealthCardImageBack(null) this returns an empty string.
     */
    public String getHealthCardImageBack() {
        if (healthCardImageBack == null)
            return "";
        else
            return healthCardImageBack;
    }

    /**
     * Unlike the image getters, this returns null as stored when nothing has set it.
     */
    public String getHealthCardImageBackBase64() {
        return healthCardImageBackBase64;
    }

    public String getHealthCardImageBackName() {
        return healthCardImageBackName;
    }

    /**
     * Same null-to-empty mapping as getHealthCardImageBack, applied to the front image.
     */
    public String getHealthCardImageFront() {
        if (healthCardImageFront == null)
            return "";
        else
            return healthCardImageFront;
    }

    public String getHealthCardImageFrontBase64() {
        return healthCardImageFrontBase64;
    }

    public String getHealthCardImageFrontName() {
        return healthCardImageFrontName;
    }

    public ImageDetails getImageDetails() {
        return imageDetails;
    }

    public String getInsuranceCompanyAddress() {
        return insuranceCompanyAddress;
    }

    public String getInsuranceCompanyName() {
        return insuranceCompanyName;
    }

    public String getInsuranceCompanyTelNo() {
        return insuranceCompanyTelNo;
    }

    public String getInsuranceType() {
        return insuranceType;
    }

    public String getOhiPolicyHolderInfoGuid() {
        return ohiPolicyHolderInfoGuid;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this object.
     */
    public List<OhiPolicyMembersList> getOhiPolicyMembersList() {
        return ohiPolicyMembersList;
    }

    public String getOhiPolicyType() {
        return ohiPolicyType;
    }

    public String getPolicyEffectiveDate() {
        return policyEffectiveDate;
    }

    public String getPolicyEndDate() {
        return policyEndDate;
    }

    public String getPolicyId() {
        return policyId;
    }

    public String getPolicyholderEmployerAddress() {
        return policyholderEmployerAddress;
    }

    public String getPolicyholderEmployerName() {
        return policyholderEmployerName;
    }

    public String getPolicyholderEmployerTelNo() {
        return policyholderEmployerTelNo;
    }

    public String getPolicyholderFullName() {
        return policyholderFullName;
    }

    public PrescriptionIdCardInfo getPrescriptionIdCardInfo() {
        return prescriptionIdCardInfo;
    }

    public String getRelationshipToPolicyHolder() {
        return relationshipToPolicyHolder;
    }

    public void setCardHolderId(String cardHolderId) {
        this.cardHolderId = cardHolderId;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    /**
     * Passing null records no answer rather than false; see the field note.
     */
    public void setDoesOhiIncludePharmacyBenefits(Boolean doesOhiIncludePharmacyBenefits) {
        this.doesOhiIncludePharmacyBenefits = doesOhiIncludePharmacyBenefits;
    }

    public void setEnrollmentPlanCode(String enrollmentPlanCode) {
        this.enrollmentPlanCode = enrollmentPlanCode;
    }

    public void setGroupPolicyId(String groupPolicyId) {
        this.groupPolicyId = groupPolicyId;
    }

    public void setGroupPolicyName(String groupPolicyName) {
        this.groupPolicyName = groupPolicyName;
    }

    /**
     * Accepts null, and the field then holds null, but getHealthCardImageBack still reports an
     * empty string.
     */
    public void setHealthCardImageBack(String healthCardImageBack) {
        this.healthCardImageBack = healthCardImageBack;
    }

    public void setHealthCardImageBackBase64(String healthCardImageBackBase64) {
        this.healthCardImageBackBase64 = healthCardImageBackBase64;
    }

    public void setHealthCardImageBackName(String healthCardImageBackName) {
        this.healthCardImageBackName = healthCardImageBackName;
    }

    /**
     * Same as setHealthCardImageBack: a null here is hidden by the getter as an empty string.
     */
    public void setHealthCardImageFront(String healthCardImageFront) {
        this.healthCardImageFront = healthCardImageFront;
    }

    public void setHealthCardImageFrontBase64(String healthCardImageFrontBase64) {
        this.healthCardImageFrontBase64 = healthCardImageFrontBase64;
    }

    public void setHealthCardImageFrontName(String healthCardImageFrontName) {
        this.healthCardImageFrontName = healthCardImageFrontName;
    }

    public void setImageDetails(ImageDetails imageDetails) {
        this.imageDetails = imageDetails;
    }

    public void setInsuranceCompanyAddress(String insuranceCompanyAddress) {
        this.insuranceCompanyAddress = insuranceCompanyAddress;
    }

    public void setInsuranceCompanyName(String insuranceCompanyName) {
        this.insuranceCompanyName = insuranceCompanyName;
    }

    public void setInsuranceCompanyTelNo(String insuranceCompanyTelNo) {
        this.insuranceCompanyTelNo = insuranceCompanyTelNo;
    }

    public void setInsuranceType(String insuranceType) {
        this.insuranceType = insuranceType;
    }

    public void setOhiPolicyHolderInfoGuid(String ohiPolicyHolderInfoGuid) {
        this.ohiPolicyHolderInfoGuid = ohiPolicyHolderInfoGuid;
    }

    /**
     * Stores the given list by reference, not a copy, so later changes to it by the caller are
     * seen here; passing null restores the starting state.
     */
    public void setOhiPolicyMembersList(List<OhiPolicyMembersList> ohiPolicyMembersList) {
        this.ohiPolicyMembersList = ohiPolicyMembersList;
    }

    public void setOhiPolicyType(String ohiPolicyType) {
        this.ohiPolicyType = ohiPolicyType;
    }

    public void setPolicyEffectiveDate(String policyEffectiveDate) {
        this.policyEffectiveDate = policyEffectiveDate;
    }

    public void setPolicyEndDate(String policyEndDate) {
        this.policyEndDate = policyEndDate;
    }

    public void setPolicyId(String policyId) {
        this.policyId = policyId;
    }

    public void setPolicyholderEmployerAddress(String policyholderEmployerAddress) {
        this.policyholderEmployerAddress = policyholderEmployerAddress;
    }

    public void setPolicyholderEmployerName(String policyholderEmployerName) {
        this.policyholderEmployerName = policyholderEmployerName;
    }

    public void setPolicyholderEmployerTelNo(String policyholderEmployerTelNo) {
        this.policyholderEmployerTelNo = policyholderEmployerTelNo;
    }

    public void setPolicyholderFullName(String policyholderFullName) {
        this.policyholderFullName = policyholderFullName;
    }

    public void setPrescriptionIdCardInfo(PrescriptionIdCardInfo prescriptionIdCardInfo) {
        this.prescriptionIdCardInfo = prescriptionIdCardInfo;
    }

    public void setRelationshipToPolicyHolder(String relationshipToPolicyHolder) {
        this.relationshipToPolicyHolder = relationshipToPolicyHolder;
    }
}
