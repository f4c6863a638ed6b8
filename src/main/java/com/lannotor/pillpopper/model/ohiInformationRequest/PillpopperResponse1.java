/*
 * Holds one Gson-mapped record of a user's profile, patient and sponsor details, care plan types,
 * a list of OhiPolicyholderInfoList entries, and nested VeteransAffairsInfo and
 * MedicareMedicaidInfo blocks, read from or written to JSON under the key named by each
 * SerializedName. Data moves only through plain getters and setters. No method validates, derives
 * or links one field to another, so each value stays exactly as the parser or the last setter left
 * it. The unannotated fields are skipped by a Gson that honours only Expose, and code must fill
 * them by hand.
 */
package com.lannotor.pillpopper.model.ohiInformationRequest;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * No constructor is declared, so the implicit no-argument one leaves every field null; Gson builds
 * instances through it and then assigns only the keys present in the JSON, so any absent key
 * leaves its field null. Unlike VeteransAffairsInfo and PrescriptionIdCardInfo, this class does
 * not implement Serializable.
 */
public class PillpopperResponse1 {

    /**
     * Each annotated field is tied to the JSON key in its SerializedName, not to its Java name, so
     * renaming a field keeps the wire format, while editing the SerializedName value changes the
     * key for both reading and writing.
     */
    @Expose
    @SerializedName("userId")
    private String userId;
    @Expose
    @SerializedName("userGuid")
    private String userGuid;
    @Expose
    @SerializedName("hardwareId")
    private String hardwareId;
    @Expose
    @SerializedName("action")
    private String action;
    @Expose
    @SerializedName("firstName")
    private String firstName;
    /**
     * The Hash fields sit beside their plain counterparts, but nothing in this class computes or
     * compares them; setFirstName leaves firstNameHash untouched, so a caller that changes one
     * must update the other itself if the two are meant to agree.
     */
    @Expose
    @SerializedName("firstNameHash")
    private String firstNameHash;
    @Expose
    @SerializedName("lastName")
    private String lastName;
    @Expose
    @SerializedName("lastNameHash")
    private String lastNameHash;
    @Expose
    @SerializedName("alias")
    private String alias;
    @Expose
    @SerializedName("gender")
    private String gender;
    @Expose
    @SerializedName("genderHash")
    private String genderHash;
    @Expose
    @SerializedName("dob")
    private String dob;
    @Expose
    @SerializedName("dobHash")
    private String dobHash;
    /**
     * Boxed Boolean, so three states survive a round trip: true, false, and null when the key was
     * absent; unboxing a null result into a primitive boolean throws NullPointerException.
     */
    @Expose
    @SerializedName("doesAnyoneInFamilyHaveOhi")
    private Boolean doesAnyoneInFamilyHaveOhi;
    @Expose
    @SerializedName("profileImage")
    private String profileImage;
    @Expose
    @SerializedName("requestingUserGuid")
    private String requestingUserGuid;
    @Expose
    @SerializedName("partnerId")
    private String partnerId;
    /**
     * The field name begins upper-case and maps to the exact key DoDId; Gson matches keys
     * case-sensitively, so input spelled dodId would leave this field null.
     */
    @Expose
    @SerializedName("DoDId")
    private String DoDId;
    @Expose
    @SerializedName("DoDIdHash")
    private String DoDIdHash;
    @Expose
    @SerializedName("additionalNotes")
    private String additionalNotes;
    @Expose
    @SerializedName("sponsorDoDId")
    private String sponsorDoDId;
    @Expose
    @SerializedName("sponsorSignature")
    private String sponsorSignature;
    /**
     * Unlike the fields around it, this one has no Expose or SerializedName annotation, so whatever those
     * annotations drive does not reach it, and it is filled only through its setter. It is
     * independent of sponsorSignature; setting one never touches the other.
     */
    private String sponsorSignatureBase64;
    @Expose
    @SerializedName("patientDoDId")
    private String patientDoDId;
    @Expose
    @SerializedName("patientDob")
    private String patientDob;
    @Expose
    @SerializedName("patientEmployerName")
    private String patientEmployerName;
    @Expose
    @SerializedName("patientEmployerTelNo")
    private String patientEmployerTelNo;
    @Expose
    @SerializedName("patientFirstName")
    private String patientFirstName;
    @Expose
    @SerializedName("patientLastName")
    private String patientLastName;
    @Expose
    @SerializedName("patientHomeTelNo")
    private String patientHomeTelNo;
    @Expose
    @SerializedName("patientMailingAddress")
    private String patientMailingAddress;
    @Expose
    @SerializedName("patientRelationshipToSponsor")
    private String patientRelationshipToSponsor;
    @Expose
    @SerializedName("sponsorSsn")
    private String sponsorSsn;
    @Expose
    @SerializedName("patientSsn")
    private String patientSsn;
    @Expose
    @SerializedName("patientFamilyMemberPrefix")
    private String patientFamilyMemberPrefix;
    /**
     * Typed as String, not Boolean, so no parsing happens here; callers must compare or convert
     * the text themselves.
     */
    @Expose
    @SerializedName("editsRequired")
    private String editsRequired;
    /**
     * Stored as plain text with no parsing or ordering, so comparing two values here compares
     * strings, not numbers.
     */
    @Expose
    @SerializedName("version")
    private String version;
    /**
     * Explicitly null, the same as the default, so the getter returns null rather than an empty
     * list when the JSON omits the key; callers iterating it must check for null first.
     */
    @Expose
    @SerializedName("carePlanTypeList")
    private List<String> carePlanTypeList = null;
    /**
     * Also starts null, and Gson fills it only when the key is present, so a missing key and an
     * empty JSON array give different results: null versus an empty list.
     */
    @Expose
    @SerializedName("ohiPolicyholderInfoList")
    private List<OhiPolicyholderInfoList> ohiPolicyholderInfoList = null;
    /**
     * Gson builds this nested object only when the key is present; otherwise it stays null, and
     * the getter and setter share the same instance by reference.
     */
    @Expose
    @SerializedName("veteransAffairsInfo")
    private VeteransAffairsInfo veteransAffairsInfo;
    @Expose
    @SerializedName("medicareMedicaidInfo")
    private MedicareMedicaidInfo medicareMedicaidInfo;
    /**
     * These six health card fields carry no Expose or SerializedName annotation, like sponsorSignatureBase64.
     * They are reachable only through their getters and setters.
     */
    private String healthCardPrimaryFrontGuid;
    private String healthCardPrimaryBackGuid;
    private String healthCardPrimaryFrontBase64;
    private String healthCardPrimaryBackBase64;
    private String healthCardSecondaryFrontBase64;
    private String healthCardSecondaryBackBase64;
    /**
     * Annotated again after the unannotated health card block, so this field does take part in
     * JSON mapping under outPatientAdmin.
     */
    @Expose
    @SerializedName("outPatientAdmin")
    private String outPatientAdmin;

    public String getAction() {
        return action;
    }

    public String getAdditionalNotes() {
        return additionalNotes;
    }

    public String getAlias() {
        return alias;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries through the result
     * changes this object's list.
     */
    public List<String> getCarePlanTypeList() {
        return carePlanTypeList;
    }

    public String getDoDId() {
        return DoDId;
    }

    public String getDoDIdHash() {
        return DoDIdHash;
    }

    /**
     * Dates such as dob and patientDob are plain Strings; no format is enforced, so ordering them
     * compares text, not calendar dates.
     */
    public String getDob() {
        return dob;
    }

    public String getDobHash() {
        return dobHash;
    }

    /**
     * May return null when the key was absent; see the field for the unboxing risk.
     */
    public Boolean getDoesAnyoneInFamilyHaveOhi() {
        return doesAnyoneInFamilyHaveOhi;
    }

    public String getEditsRequired() {
        return editsRequired;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getFirstNameHash() {
        return firstNameHash;
    }

    public String getGender() {
        return gender;
    }

    public String getGenderHash() {
        return genderHash;
    }

    public String getHardwareId() {
        return hardwareId;
    }

    public String getLastName() {
        return lastName;
    }

    public String getLastNameHash() {
        return lastNameHash;
    }

    /**
     * Returns the live list reference, so changes made through the result are visible to every
     * other holder of this object.
     */
    public List<OhiPolicyholderInfoList> getOhiPolicyholderInfoList() {
        return ohiPolicyholderInfoList;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPatientFamilyMemberPrefix() {
        return patientFamilyMemberPrefix;
    }

    public String getPatientSsn() {
        return patientSsn;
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

    public String getPatientFirstName() {
        return patientFirstName;
    }

    public String getPatientLastName() {
        return patientLastName;
    }

    public String getPatientHomeTelNo() {
        return patientHomeTelNo;
    }

    public String getPatientMailingAddress() {
        return patientMailingAddress;
    }

    public String getPatientRelationshipToSponsor() {
        return patientRelationshipToSponsor;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public MedicareMedicaidInfo getMedicareMedicaidInfo() {
        return medicareMedicaidInfo;
    }

    public String getRequestingUserGuid() {
        return requestingUserGuid;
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

    public String getUserGuid() {
        return userGuid;
    }

    public String getUserId() {
        return userId;
    }

    public VeteransAffairsInfo getVeteransAffairsInfo() {
        return veteransAffairsInfo;
    }

    public String getVersion() {
        return version;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setAdditionalNotes(String additionalNotes) {
        this.additionalNotes = additionalNotes;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setCarePlanTypeList(List<String> carePlanTypeList) {
        this.carePlanTypeList = carePlanTypeList;
    }

    /**
     * Assigns without this because the parameter doDId differs from the field DoDId only in the
     * case of its first letter; if the parameter were renamed to DoDId, this line would assign the
     * parameter to itself and leave the field unchanged.
     */
    public void setDoDId(String doDId) {
        DoDId = doDId;
    }

    public void setDoDIdHash(String doDIdHash) {
        DoDIdHash = doDIdHash;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setDobHash(String dobHash) {
        this.dobHash = dobHash;
    }

    public void setDoesAnyoneInFamilyHaveOhi(Boolean doesAnyoneInFamilyHaveOhi) {
        this.doesAnyoneInFamilyHaveOhi = doesAnyoneInFamilyHaveOhi;
    }

    public void setEditsRequired(String editsRequired) {
        this.editsRequired = editsRequired;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setFirstNameHash(String firstNameHash) {
        this.firstNameHash = firstNameHash;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setGenderHash(String genderHash) {
        this.genderHash = genderHash;
    }

    public void setHardwareId(String hardwareId) {
        this.hardwareId = hardwareId;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLastNameHash(String lastNameHash) {
        this.lastNameHash = lastNameHash;
    }

    /**
     * Keeps the caller's list reference rather than copying it, so later changes the caller makes
     * to that list show up here.
     */
    public void setOhiPolicyholderInfoList(List<OhiPolicyholderInfoList> ohiPolicyholderInfoList) {
        this.ohiPolicyholderInfoList = ohiPolicyholderInfoList;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public void setPatientFamilyMemberPrefix(String patientFamilyMemberPrefix) {
        this.patientFamilyMemberPrefix = patientFamilyMemberPrefix;
    }

    public void setPatientSsn(String patientSsn) {
        this.patientSsn = patientSsn;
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

    public void setPatientFirstName(String patientFirstName) {
        this.patientFirstName = patientFirstName;
    }

    public void setPatientLastName(String patientLastName) {
        this.patientLastName = patientLastName;
    }

    public void setPatientHomeTelNo(String patientHomeTelNo) {
        this.patientHomeTelNo = patientHomeTelNo;
    }

    public void setPatientMailingAddress(String patientMailingAddress) {
        this.patientMailingAddress = patientMailingAddress;
    }

    public void setPatientRelationshipToSponsor(String patientRelationshipToSponsor) {
        this.patientRelationshipToSponsor = patientRelationshipToSponsor;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public void setMedicareMedicaidInfo(MedicareMedicaidInfo medicareMedicaidInfo) {
        this.medicareMedicaidInfo = medicareMedicaidInfo;
    }

    public void setRequestingUserGuid(String requestingUserGuid) {
        this.requestingUserGuid = requestingUserGuid;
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

    public void setUserGuid(String userGuid) {
        this.userGuid = userGuid;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVeteransAffairsInfo(VeteransAffairsInfo veteransAffairsInfo) {
        this.veteransAffairsInfo = veteransAffairsInfo;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Each front, back, primary and secondary field is independent; setting a Guid field neither
     * fills nor clears the matching Base64 field.
     */
    public String getHealthCardPrimaryFrontGuid() {
        return healthCardPrimaryFrontGuid;
    }

    public void setHealthCardPrimaryFrontGuid(String healthCardPrimaryFrontGuid) {
        this.healthCardPrimaryFrontGuid = healthCardPrimaryFrontGuid;
    }

    public String getHealthCardPrimaryBackGuid() {
        return healthCardPrimaryBackGuid;
    }

    public void setHealthCardPrimaryBackGuid(String healthCardPrimaryBackGuid) {
        this.healthCardPrimaryBackGuid = healthCardPrimaryBackGuid;
    }

    public String getHealthCardPrimaryFrontBase64() {
        return healthCardPrimaryFrontBase64;
    }

    public void setHealthCardPrimaryFrontBase64(String healthCardPrimaryFrontBase64) {
        this.healthCardPrimaryFrontBase64 = healthCardPrimaryFrontBase64;
    }

    public String getHealthCardPrimaryBackBase64() {
        return healthCardPrimaryBackBase64;
    }

    public void setHealthCardPrimaryBackBase64(String healthCardPrimaryBackBase64) {
        this.healthCardPrimaryBackBase64 = healthCardPrimaryBackBase64;
    }

    public String getHealthCardSecondaryFrontBase64() {
        return healthCardSecondaryFrontBase64;
    }

    public void setHealthCardSecondaryFrontBase64(String healthCardSecondaryFrontBase64) {
        this.healthCardSecondaryFrontBase64 = healthCardSecondaryFrontBase64;
    }

    public String getHealthCardSecondaryBackBase64() {
        return healthCardSecondaryBackBase64;
    }

    public void setHealthCardSecondaryBackBase64(String healthCardSecondaryBackBase64) {
        this.healthCardSecondaryBackBase64 = healthCardSecondaryBackBase64;
    }

    /**
     * With a Gson that honours only Expose fields, this returns null after parsing even when
     * sponsorSignature was filled, unless setSponsorSignatureBase64 was called on this instance.
     */
    public String getSponsorSignatureBase64() {
        return sponsorSignatureBase64;
    }

    public void setSponsorSignatureBase64(String sponsorSignatureBase64) {
        this.sponsorSignatureBase64 = sponsorSignatureBase64;
    }

    public String getOutPatientAdmin() {
        return outPatientAdmin;
    }

    /**
     * Stores the value as given with no trimming or parsing; passing null clears it.
     */
    public void setOutPatientAdmin(String outPatientAdmin) {
        this.outPatientAdmin = outPatientAdmin;
    }


}
