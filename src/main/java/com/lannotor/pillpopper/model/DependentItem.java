/*
 * Gson and Java-serializable model for one dependent record, mapping each exposed field to a JSON
 * key that mostly matches its Java name. Identity fields come in pairs, a plain value and a
 * matching Hash field, and the two are set independently with nothing here linking or checking
 * them. Timestamps and the pharmacy flag use boxed types, so they stay null when a response omits
 * them. profilePicBase64 is the one field with no annotations, so it lives only on the object and
 * is dropped by a Gson instance that keeps exposed fields only.
 */
package com.lannotor.pillpopper.model;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DependentItem implements Serializable {
    long serialVersionUID = 7526472295622776157L;
    /**
     * The JSON key is "DoDId" with a capital D while the field is doDId, so renaming the key
     * changes the wire format but renaming the field does not; the same holds for "DoDIdHash".
     */
    @Expose
    @SerializedName("DoDId")
    private String doDId;
    @Expose
    @SerializedName("snowSysId")
    private String snowSysId;
    @Expose
    @SerializedName("alias")
    private String alias;
    @Expose
    @SerializedName("firstName")
    private String firstName;
    @Expose
    @SerializedName("lastName")
    private String lastName;
    @Expose
    @SerializedName("dob")
    private String dob;
    @Expose
    @SerializedName("gender")
    private String gender;
    @Expose
    @SerializedName("profileImage")
    private String profileImage;
    @Expose
    @SerializedName("version")
    private String version;
    @Expose
    @SerializedName("userProfileId")
    private String userProfileId;
    @Expose
    @SerializedName("userId")
    private String userId;
    @Expose
    @SerializedName("firstNameHash")
    private String firstNameHash;
    @Expose
    @SerializedName("lastNameHash")
    private String lastNameHash;
    @Expose
    @SerializedName("dobHash")
    private String dobHash;
    @Expose
    @SerializedName("genderHash")
    private String genderHash;
    @Expose
    @SerializedName("DoDIdHash")
    private String doDIdHash;
    /**
     * Boxed Long, so an absent key leaves null; passing getCreatedAt() or getModifiedAt() to a
     * long parameter unboxes it and throws NullPointerException when the value is null.
     */
    @Expose
    @SerializedName("createdAt")
    private Long createdAt;
    @Expose
    @SerializedName("modifiedAt")
    private Long modifiedAt;
    /**
     * Boolean rather than boolean, which allows three states: true, false, and null when the key
     * was never sent.
     */
    @Expose
    @SerializedName("sentToPharmacy")
    private Boolean sentToPharmacy;

    /**
     * Starts as an empty String, not null. Gson uses the implicit no-arg constructor, so this
     * initializer also runs on deserialized objects, and callers can test isEmpty() without a null
     * check unless setProfilePicBase64(null) was called.
     */
    private String profilePicBase64 = "";

    public String getAlias() {
        return alias;
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    public String getDoDId() {
        return doDId;
    }

    public String getDoDIdHash() {
        return doDIdHash;
    }

    public String getDob() {
        return dob;
    }

    public String getDobHash() {
        return dobHash;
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

    public String getLastName() {
        return lastName;
    }

    public String getLastNameHash() {
        return lastNameHash;
    }

    public Long getModifiedAt() {
        return modifiedAt;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public String getProfilePicBase64() {
        return profilePicBase64;
    }

    public Boolean getSentToPharmacy() {
        return sentToPharmacy;
    }

    public String getSnowSysId() {
        return snowSysId;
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

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }

    public void setDoDId(String doDId) {
        this.doDId = doDId;
    }

    public void setDoDIdHash(String doDIdHash) {
        this.doDIdHash = doDIdHash;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setDobHash(String dobHash) {
        this.dobHash = dobHash;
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

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLastNameHash(String lastNameHash) {
        this.lastNameHash = lastNameHash;
    }

    public void setModifiedAt(Long modifiedAt) {
        this.modifiedAt = modifiedAt;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    /**
     * Under an expose-only Gson setup, this setter is the only way the field gets a value.
     */
    public void setProfilePicBase64(String profilePicBase64) {
        this.profilePicBase64 = profilePicBase64;
    }

    public void setSentToPharmacy(Boolean sentToPharmacy) {
        this.sentToPharmacy = sentToPharmacy;
    }

    public void setSnowSysId(String snowSysId) {
        this.snowSysId = snowSysId;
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

}
