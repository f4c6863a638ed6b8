/*
 * Holds one element of the parent's ohiPolicyholderInfoList array, built by Gson in the same
 * parse. It nests a list of OhiPolicyMembersList and one PrescriptionIdCardInfo, so data flows
 * down one further level from the parent. Most members are primitive boolean flags about the
 * policy, insurer and policyholder; one boxed Boolean, one id string and the two nested values
 * make up the rest. Getters and setters store and return values unchanged and can be called in any
 * order. Despite List in its name, each instance describes a single array entry.
 */
package com.lannotor.pillpopper.model.getInsuranceResponse.editsRequired;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings({"unused"})
public class OhiPolicyholderInfoList implements Serializable{

    long serialVersionUID = 7526472295622776167L;

    // Primitive flag, false when the key is missing; the same default applies to every primitive
    // boolean in this class.
    @SerializedName("addCoveredMembersRequired")
    @Expose
    private boolean addCoveredMembersRequired;
    @SerializedName("cardHolderId")
    @Expose
    private boolean cardHolderId;
    @SerializedName("dob")
    @Expose
    private boolean dob;
    // The only boxed flag here, so a missing answer stays null, and unboxing it without a check
    // throws NullPointerException.
    @SerializedName("doesOhiIncludePharmacyBenefits")
    @Expose
    private Boolean doesOhiIncludePharmacyBenefits;
    @SerializedName("enrollmentPlanCode")
    @Expose
    private boolean enrollmentPlanCode;
    @SerializedName("groupPolicyId")
    @Expose
    private boolean groupPolicyId;
    @SerializedName("groupPolicyName")
    @Expose
    private boolean groupPolicyName;
    @SerializedName("insuranceCompanyAddress")
    @Expose
    private boolean insuranceCompanyAddress;
    @SerializedName("insuranceCompanyName")
    @Expose
    private boolean insuranceCompanyName;
    @SerializedName("insuranceCompanyTelNo")
    @Expose
    private boolean insuranceCompanyTelNo;
    @SerializedName("insuranceType")
    @Expose
    private boolean insuranceType;
    // Id string kept as received, and null when absent.
    @SerializedName("ohiPolicyHolderInfoGuid")
    @Expose
    private String ohiPolicyHolderInfoGuid;
    // Null until parsed or set; a JSON [] gives an empty list, and each array object becomes one
    // OhiPolicyMembersList.
    @SerializedName("ohiPolicyMembersList")
    @Expose
    private List<OhiPolicyMembersList> ohiPolicyMembersList = null;
    @SerializedName("ohiPolicyType")
    @Expose
    private boolean ohiPolicyType;
    @SerializedName("policyEffectiveDate")
    @Expose
    private boolean policyEffectiveDate;
    @SerializedName("policyEndDate")
    @Expose
    private boolean policyEndDate;
    @SerializedName("policyId")
    @Expose
    private boolean policyId;
    @SerializedName("policyholderEmployerAddress")
    @Expose
    private boolean policyholderEmployerAddress;
    @SerializedName("policyholderEmployerName")
    @Expose
    private boolean policyholderEmployerName;
    @SerializedName("policyholderEmployerTelNo")
    @Expose
    private boolean policyholderEmployerTelNo;
    @SerializedName("policyholderFullName")
    @Expose
    private boolean policyholderFullName;
    // Null when the entry has no prescriptionIdCardInfo object, so callers check before reading
    // its flags.
    @SerializedName("prescriptionIdCardInfo")
    @Expose
    private PrescriptionIdCardInfo prescriptionIdCardInfo;
    @SerializedName("relationshipToPolicyHolder")
    @Expose
    private boolean relationshipToPolicyHolder;

    // Returns the stored flag only. It is not derived from ohiPolicyMembersList, which may hold
    // any number of entries whatever this value is.
    public boolean getAddCoveredMembersRequired() {
        return addCoveredMembersRequired;
    }

    public void setAddCoveredMembersRequired(boolean addCoveredMembersRequired) {
        this.addCoveredMembersRequired = addCoveredMembersRequired;
    }

    public boolean getCardHolderId() {
        return cardHolderId;
    }

    public void setCardHolderId(boolean cardHolderId) {
        this.cardHolderId = cardHolderId;
    }

    public boolean getDob() {
        return dob;
    }

    public void setDob(boolean dob) {
        this.dob = dob;
    }

    // Returns null when the key was absent; for example,
    // Boolean.TRUE.equals(getDoesOhiIncludePharmacyBenefits()) treats null as false without
    // throwing.
    public Boolean getDoesOhiIncludePharmacyBenefits() {
        return doesOhiIncludePharmacyBenefits;
    }

    public void setDoesOhiIncludePharmacyBenefits(Boolean doesOhiIncludePharmacyBenefits) {
        this.doesOhiIncludePharmacyBenefits = doesOhiIncludePharmacyBenefits;
    }

    public boolean getEnrollmentPlanCode() {
        return enrollmentPlanCode;
    }

    public void setEnrollmentPlanCode(boolean enrollmentPlanCode) {
        this.enrollmentPlanCode = enrollmentPlanCode;
    }

    public boolean getGroupPolicyId() {
        return groupPolicyId;
    }

    public void setGroupPolicyId(boolean groupPolicyId) {
        this.groupPolicyId = groupPolicyId;
    }

    public boolean getGroupPolicyName() {
        return groupPolicyName;
    }

    public void setGroupPolicyName(boolean groupPolicyName) {
        this.groupPolicyName = groupPolicyName;
    }

    public boolean getInsuranceCompanyAddress() {
        return insuranceCompanyAddress;
    }

    public void setInsuranceCompanyAddress(boolean insuranceCompanyAddress) {
        this.insuranceCompanyAddress = insuranceCompanyAddress;
    }

    public boolean getInsuranceCompanyName() {
        return insuranceCompanyName;
    }

    public void setInsuranceCompanyName(boolean insuranceCompanyName) {
        this.insuranceCompanyName = insuranceCompanyName;
    }

    public boolean getInsuranceCompanyTelNo() {
        return insuranceCompanyTelNo;
    }

    public void setInsuranceCompanyTelNo(boolean insuranceCompanyTelNo) {
        this.insuranceCompanyTelNo = insuranceCompanyTelNo;
    }

    public boolean getInsuranceType() {
        return insuranceType;
    }

    public void setInsuranceType(boolean insuranceType) {
        this.insuranceType = insuranceType;
    }

    public String getOhiPolicyHolderInfoGuid() {
        return ohiPolicyHolderInfoGuid;
    }

    public void setOhiPolicyHolderInfoGuid(String ohiPolicyHolderInfoGuid) {
        this.ohiPolicyHolderInfoGuid = ohiPolicyHolderInfoGuid;
    }

    // Returns the stored list itself, so edits by a caller change this entry and what it later
    // serializes.
    public List<OhiPolicyMembersList> getOhiPolicyMembersList() {
        return ohiPolicyMembersList;
    }

    // Keeps the given reference without copying; null restores the state of an entry without the
    // key.
    public void setOhiPolicyMembersList(List<OhiPolicyMembersList> ohiPolicyMembersList) {
        this.ohiPolicyMembersList = ohiPolicyMembersList;
    }

    public boolean getOhiPolicyType() {
        return ohiPolicyType;
    }

    public void setOhiPolicyType(boolean ohiPolicyType) {
        this.ohiPolicyType = ohiPolicyType;
    }

    public boolean getPolicyEffectiveDate() {
        return policyEffectiveDate;
    }

    public void setPolicyEffectiveDate(boolean policyEffectiveDate) {
        this.policyEffectiveDate = policyEffectiveDate;
    }

    public boolean getPolicyEndDate() {
        return policyEndDate;
    }

    public void setPolicyEndDate(boolean policyEndDate) {
        this.policyEndDate = policyEndDate;
    }

    public boolean getPolicyId() {
        return policyId;
    }

    public void setPolicyId(boolean policyId) {
        this.policyId = policyId;
    }

    public boolean getPolicyholderEmployerAddress() {
        return policyholderEmployerAddress;
    }

    public void setPolicyholderEmployerAddress(boolean policyholderEmployerAddress) {
        this.policyholderEmployerAddress = policyholderEmployerAddress;
    }

    public boolean getPolicyholderEmployerName() {
        return policyholderEmployerName;
    }

    public void setPolicyholderEmployerName(boolean policyholderEmployerName) {
        this.policyholderEmployerName = policyholderEmployerName;
    }

    public boolean getPolicyholderEmployerTelNo() {
        return policyholderEmployerTelNo;
    }

    public void setPolicyholderEmployerTelNo(boolean policyholderEmployerTelNo) {
        this.policyholderEmployerTelNo = policyholderEmployerTelNo;
    }

    public boolean getPolicyholderFullName() {
        return policyholderFullName;
    }

    public void setPolicyholderFullName(boolean policyholderFullName) {
        this.policyholderFullName = policyholderFullName;
    }

    // Returns the nested object by reference, so setting its flags changes this entry.
    public PrescriptionIdCardInfo getPrescriptionIdCardInfo() {
        return prescriptionIdCardInfo;
    }

    // Replaces the nested card object; passing null detaches it.
    public void setPrescriptionIdCardInfo(PrescriptionIdCardInfo prescriptionIdCardInfo) {
        this.prescriptionIdCardInfo = prescriptionIdCardInfo;
    }

    public boolean getRelationshipToPolicyHolder() {
        return relationshipToPolicyHolder;
    }

    public void setRelationshipToPolicyHolder(boolean relationshipToPolicyHolder) {
        this.relationshipToPolicyHolder = relationshipToPolicyHolder;
    }
}
