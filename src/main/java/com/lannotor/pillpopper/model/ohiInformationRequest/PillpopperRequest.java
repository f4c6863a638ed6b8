/*
 * Holds one request body as a flat set of mutable fields that Gson maps to and from JSON, with a
 * public getter and setter for each field and no other logic. Each annotated field carries a
 * @SerializedName equal to its own field name, so its JSON key stays fixed even if the Java field
 * is renamed. Nested parts of the request, such as VeteransAffairsInfo, MedicareMedicaidInfo, the
 * OhiPolicyholderInfoList entries and the ImageDetails signature, are separate model objects held
 * by reference. No setter checks or copies its argument, so callers decide which fields to fill
 * and own any list or object they pass in.
 */
package com.lannotor.pillpopper.model.ohiInformationRequest;

import com.lannotor.pillpopper.model.ImageDetails;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Under Gson's default of not writing nulls, any field left unset is left out of the serialized
 * JSON. Any key missing from incoming JSON leaves its field at null.
 */
public class PillpopperRequest {

    @SerializedName("action")
    @Expose
    private String action;
    @SerializedName("hardwareId")
    @Expose
    private String hardwareId;
    @SerializedName("version")
    @Expose
    private String version;
    @SerializedName("partnerId")
    @Expose
    private String partnerId;
    @SerializedName("userGuid")
    @Expose
    private String userGuid;
    @SerializedName("userProfileId")
    @Expose
    private String userProfileId;
    /**
     * The signature can arrive in two shapes: as a nested ImageDetails object under the key
     * signature, and as three flat string keys for its content type, file name and base64 text.
     * The class keeps both shapes side by side and does not derive one from the other.
     */
    @SerializedName("signature")
    @Expose
    private ImageDetails signature;
    @SerializedName("signature_contentType")
    @Expose
    private String signature_contentType;
    @SerializedName("signature_fileName")
    @Expose
    private String signature_fileName;
    @SerializedName("signature_base64")
    @Expose
    private String signature_base64;
    /**
     * The sponsor signature is a single string with no companion content-type or file-name keys,
     * unlike the signature fields above.
     */
    @SerializedName("sponsorSignature")
    @Expose
    private String sponsorSignature;
    private String sponsorSignatureBase64;
    private String healthCardPrimaryFrontGuid;
    private String healthCardPrimaryFrontBase64;
    private String healthCardPrimaryBackGuid;
    private String healthCardPrimaryBackBase64;
    /**
     * Only the primary card has Guid fields; both sides of the secondary card exist only as base64
     * strings.
     */
    private String healthCardSecondaryFrontBase64;
    private String healthCardSecondaryBackBase64;
    @SerializedName("profileImage")
    @Expose
    private String profileImage;
    @SerializedName("firstName")
    @Expose
    private String firstName;
    @SerializedName("lastName")
    @Expose
    private String lastName;
    @SerializedName("alias")
    @Expose
    private String alias;
    @SerializedName("dob")
    @Expose
    private String dob;
    @SerializedName("gender")
    @Expose
    private String gender;
    /**
     * The key DoDId starts with an upper-case letter, matching the field. Gson matches keys
     * case-sensitively, so incoming JSON must use that exact casing or the field stays null.
     */
    @SerializedName("DoDId")
    @Expose
    private String DoDId;
    @SerializedName("sponsorDoDId")
    @Expose
    private String sponsorDoDId;
    @SerializedName("patientFamilyMemberPrefix")
    @Expose
    private String patientFamilyMemberPrefix;
    @SerializedName("patientFirstName")
    @Expose
    private String patientFirstName;
    @SerializedName("patientLastName")
    @Expose
    private String patientLastName;
    @SerializedName("sponsorSsn")
    @Expose
    private String sponsorSsn;
    @SerializedName("patientSsn")
    @Expose
    private String patientSsn;
    @SerializedName("patientDoDId")
    @Expose
    private String patientDoDId;
    @SerializedName("patientDob")
    @Expose
    private String patientDob;
    @SerializedName("patientHomeTelNo")
    @Expose
    private String patientHomeTelNo;
    @SerializedName("patientMailingAddress")
    @Expose
    private String patientMailingAddress;
    @SerializedName("editsRequired")
    @Expose
    private String editsRequired;
    @SerializedName("patientRelationshipToSponsor")
    @Expose
    private String patientRelationshipToSponsor;
    @SerializedName("veteransAffairsInfo")
    @Expose
    private VeteransAffairsInfo veteransAffairsInfo;
    /**
     * Boxed Boolean, so a missing key stays null instead of becoming false. Unboxing it to boolean
     * without a null check throws NullPointerException.
     */
    @SerializedName("doesAnyoneInFamilyHaveOhi")
    @Expose
    private Boolean doesAnyoneInFamilyHaveOhi;
    /**
     * Initialised to null, not to an empty list, so a request without this key yields null from
     * the getter. The same holds for ohiPolicyholderInfoList below.
     */
    @SerializedName("carePlanTypeList")
    @Expose
    private List<String> carePlanTypeList = null;
    @SerializedName("outPatientAdmin")
    @Expose
    private String outPatientAdmin;
    /**
     * Gson fills this from a JSON array, building one OhiPolicyholderInfoList object per array
     * entry from the generic type in the field declaration.
     */
    @SerializedName("ohiPolicyholderInfoList")
    @Expose
    private List<OhiPolicyholderInfoList> ohiPolicyholderInfoList = null;
    @SerializedName("medicareMedicaidInfo")
    @Expose
    private MedicareMedicaidInfo medicareMedicaidInfo;
    @SerializedName("patientEmployerName")
    @Expose
    private String patientEmployerName;
    @SerializedName("patientEmployerTelNo")
    @Expose
    private String patientEmployerTelNo;
    @SerializedName("requestingUserGuid")
    @Expose
    private String requestingUserGuid;
    @SerializedName("additionalNotes")
    @Expose
    private String additionalNotes;
    /**
     * The five Hash fields sit beside firstName, lastName, dob, gender and DoDId, but nothing in
     * this class computes them from those values. A caller that changes a plain field must set the
     * matching hash itself if the two are meant to agree.
     */
    @SerializedName("firstNameHash")
    @Expose
    private String firstNameHash;
    @SerializedName("lastNameHash")
    @Expose
    private String lastNameHash;
    @SerializedName("dobHash")
    @Expose
    private String dobHash;
    @SerializedName("genderHash")
    @Expose
    private String genderHash;
    @SerializedName("DoDIdHash")
    @Expose
    private String DoDIdHash;
    /**
     * userId is stored independently of userGuid, userProfileId and requestingUserGuid; the class
     * enforces no relation among these identifiers.
     */
    @SerializedName("userId")
    @Expose
    private String userId;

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
     * Returns the stored list itself, not a copy. Changes a caller makes to it show up in this
     * request and in any JSON produced from it afterward.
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

    public String getDob() {
        return dob;
    }

    public String getDobHash() {
        return dobHash;
    }

    /**
     * May return null when the key was absent. Compare with Boolean.TRUE.equals(...) rather than
     * unboxing.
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

    public String getHealthCardPrimaryBackBase64() {
        return healthCardPrimaryBackBase64;
    }

    public String getHealthCardPrimaryBackGuid() {
        return healthCardPrimaryBackGuid;
    }

    public String getHealthCardPrimaryFrontBase64() {
        return healthCardPrimaryFrontBase64;
    }

    public String getHealthCardPrimaryFrontGuid() {
        return healthCardPrimaryFrontGuid;
    }

    public String getHealthCardSecondaryBackBase64() {
        return healthCardSecondaryBackBase64;
    }

    public String getHealthCardSecondaryFrontBase64() {
        return healthCardSecondaryFrontBase64;
    }

    public String getLastName() {
        return lastName;
    }

    public String getLastNameHash() {
        return lastNameHash;
    }

    public MedicareMedicaidInfo getMedicareMedicaidInfo() {
        return medicareMedicaidInfo;
    }

    public List<OhiPolicyholderInfoList> getOhiPolicyholderInfoList() {
        return ohiPolicyholderInfoList;
    }

    public String getOutPatientAdmin() {
        return outPatientAdmin;
    }

    public String getPartnerId() {
        return partnerId;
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

    public String getProfileImage() {
        return profileImage;
    }

    public String getRequestingUserGuid() {
        return requestingUserGuid;
    }

    /**
     * Returns only the nested ImageDetails object. The flat signature_ strings have their own
     * getters and can be set while this is null, or the other way round.
     */
    public ImageDetails getSignature() {
        return signature;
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

    public String getSponsorSignatureBase64() {
        // When an expose-only Gson is in use, only Java code can fill this value, because the
        // field has no @Expose.
        return sponsorSignatureBase64;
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

    public String getUserProfileId() {
        return userProfileId;
    }

    public String getVersion() {
        return version;
    }

    public VeteransAffairsInfo getVeteransAffairsInfo() {
        return veteransAffairsInfo;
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

    /**
     * Keeps a reference to the caller's list instead of copying it. Passing null clears it, and
     * later edits the caller makes to the list change this request too.
     */
    public void setCarePlanTypeList(List<String> carePlanTypeList) {
        this.carePlanTypeList = carePlanTypeList;
    }

    /**
     * The parameter is named doDId with a lower-case d, so the bare DoDId on the left refers to
     * the field and needs no this. qualifier. setDoDIdHash below uses the same pattern.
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

    /**
     * Accepts null as well as true or false. With Gson's default settings a null value is left out
     * of the serialized JSON rather than written as false.
     */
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

    /**
     * The base64 text is stored as given. No setter here decodes it, checks its format or limits
     * its length, so errors surface only where the text is later decoded.
     */
    public void setHealthCardPrimaryBackBase64(String healthCardPrimaryBackBase64) {
        this.healthCardPrimaryBackBase64 = healthCardPrimaryBackBase64;
    }

    public void setHealthCardPrimaryBackGuid(String healthCardPrimaryBackGuid) {
        this.healthCardPrimaryBackGuid = healthCardPrimaryBackGuid;
    }

    public void setHealthCardPrimaryFrontBase64(String healthCardPrimaryFrontBase64) {
        this.healthCardPrimaryFrontBase64 = healthCardPrimaryFrontBase64;
    }

    public void setHealthCardPrimaryFrontGuid(String healthCardPrimaryFrontGuid) {
        this.healthCardPrimaryFrontGuid = healthCardPrimaryFrontGuid;
    }

    public void setHealthCardSecondaryBackBase64(String healthCardSecondaryBackBase64) {
        this.healthCardSecondaryBackBase64 = healthCardSecondaryBackBase64;
    }

    public void setHealthCardSecondaryFrontBase64(String healthCardSecondaryFrontBase64) {
        this.healthCardSecondaryFrontBase64 = healthCardSecondaryFrontBase64;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLastNameHash(String lastNameHash) {
        this.lastNameHash = lastNameHash;
    }

    public void setMedicareMedicaidInfo(MedicareMedicaidInfo medicareMedicaidInfo) {
        this.medicareMedicaidInfo = medicareMedicaidInfo;
    }

    /**
     * Stores the caller's list by reference, as with setCarePlanTypeList.
     */
    public void setOhiPolicyholderInfoList(List<OhiPolicyholderInfoList> ohiPolicyholderInfoList) {
        this.ohiPolicyholderInfoList = ohiPolicyholderInfoList;
    }

    public void setOutPatientAdmin(String outPatientAdmin) {
        this.outPatientAdmin = outPatientAdmin;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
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

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public void setRequestingUserGuid(String requestingUserGuid) {
        this.requestingUserGuid = requestingUserGuid;
    }

    /**
     * Setting the nested object does not touch signature_contentType, signature_fileName or
     * signature_base64. A caller that uses both shapes must keep them consistent itself.
     */
    public void setSignature(ImageDetails signature) {
        this.signature = signature;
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

    /**
     * Only Java callers can set this value under an expose-only Gson, since JSON input never
     * reaches an unexposed field.
     */
    public void setSponsorSignatureBase64(String sponsorSignatureBase64) {
        this.sponsorSignatureBase64 = sponsorSignatureBase64;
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

    public void setUserProfileId(String userProfileId) {
        this.userProfileId = userProfileId;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * The nested object is stored by reference. Later changes made to it through another holder
     * show up when this request is serialized.
     */
    public void setVeteransAffairsInfo(VeteransAffairsInfo veteransAffairsInfo) {
        this.veteransAffairsInfo = veteransAffairsInfo;
    }

}
