/*
 * Holds the result of a login call as one flat Gson-mapped object. It carries status fields
 * (message, statusCode, errorText, replayId), profile values each paired with a matching hash
 * field, pharmacy and activation data, and a token set (jwtToken, refreshToken and their two
 * expiry times). Annotated fields take their values from JSON keys matched by exact,
 * case-sensitive name. cognitoUsername and password have no annotations and get values only
 * through their setters. The long constructor fills the profile and status fields and leaves every
 * token, expiry, errorText, cognitoUsername and password at its default, so those must come later
 * from a setter or from deserialization.
 */
package com.lannotor.pillpopper.model;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginResponse implements Serializable {
    /**
     * Fixed stream version for Java serialization. If this number changes, reading back instances
     * serialized with the old number fails with InvalidClassException.
     */
    static final long serialVersionUID = 7526472295622776157L;

    @Expose
    @SerializedName ("message")
    private String message;
    /**
     * Boxed Integer, so it is null when the JSON omits the key. Unboxing it, for example in a
     * comparison with an int literal, throws NullPointerException in that case.
     */
    @Expose
    @SerializedName ("statusCode")
    private Integer statusCode;
    @Expose
    @SerializedName ("userProfileId")
    private String userProfileId;
    @Expose
    @SerializedName ("emailId")
    private String emailId;
    @Expose
    @SerializedName ("emailIdHash")
    private String emailIdHash;
    @Expose
    @SerializedName ("passwordExpiry")
    private String passwordExpiry;
    /**
     * Boxed Boolean with three states: true, false, or null when the key is absent. A plain if on
     * getChangePassword() throws NullPointerException when the value is null, so check for null
     * first.
     */
    @Expose
    @SerializedName ("changePassword")
    private Boolean changePassword;
    @Expose
    @SerializedName ("mobile")
    private String mobile;
    /**
     * From here through countryCodeHash, each profile value is paired with a ...Hash field under
     * its own JSON key. The two are stored independently, and nothing in this class checks that a
     * hash belongs to its value.
     */
    @Expose
    @SerializedName ("mobileHash")
    private String mobileHash;
    @Expose
    @SerializedName ("firstName")
    private String firstName;
    @Expose
    @SerializedName ("firstNameHash")
    private String firstNameHash;
    @Expose
    @SerializedName ("lastName")
    private String lastName;
    @Expose
    @SerializedName ("lastNameHash")
    private String lastNameHash;
    @Expose
    @SerializedName ("gender")
    private String gender;
    @Expose
    @SerializedName ("genderHash")
    private String genderHash;
    @Expose
    @SerializedName ("dob")
    private String dob;
    @Expose
    @SerializedName ("dobHash")
    private String dobHash;
    @Expose
    @SerializedName ("zipCode")
    private String zipCode;
    @Expose
    @SerializedName ("zipCodeHash")
    private String zipCodeHash;
    @Expose
    @SerializedName ("countryCode")
    private String countryCode;
    @Expose
    @SerializedName ("countryCodeHash")
    private String countryCodeHash;
    @Expose
    @SerializedName ("profileImage")
    private String profileImage;
    @Expose
    @SerializedName ("pharmacyId")
    private String pharmacyId;
    @Expose
    @SerializedName ("pharmacyName")
    private String pharmacyName;
    @Expose
    @SerializedName ("activated")
    private Integer activated;
    /**
     * JSON keys are case-sensitive. This field reads "DoDId", while its hash reads "DoDidHash"
     * with a lower-case i. If either key is renamed out of step with the server, the field
     * silently stays null.
     */
    @Expose
    @SerializedName ("DoDId")
    private String DoDId;
    @Expose
    @SerializedName ("DoDidHash")
    private String DoDidHash;
    @Expose
    @SerializedName ("version")
    private String version;
    @Expose
    @SerializedName ("pillpopperVersion")
    private Integer pillpopperVersion;
    /**
     * Not a constructor parameter, so an instance built with the long constructor has it null
     * until setErrorText runs or JSON supplies it.
     */
    @Expose
    @SerializedName ("errorText")
    private String errorText;
    @Expose
    @SerializedName ("replayId")
    private String replayId;
    @Expose
    @SerializedName ("jwtToken")
    private String jwtToken;

    @Expose
    @SerializedName ("refreshToken")
    private String refreshToken;

    /**
     * Primitive long, so a missing key leaves it at 0 rather than null, and 0 cannot be told apart
     * from an absent value. refreshTokenExpiry below behaves the same way.
     */
    @Expose
    @SerializedName ("accessTokenExpiry")
    private long accessTokenExpiry;

    private String cognitoUsername;

    @Expose
    @SerializedName ("refreshTokenExpiry")
    private long refreshTokenExpiry;

    @Expose
    @SerializedName ("userId")
    private String userId;

    /**
     * Like cognitoUsername, it has no Gson annotations and no constructor parameter, so it is
     * filled only by setPassword. It is not transient, so Java serialization of this object does
     * write it out.
     */
    private String password;

    /**
     * The long constructor does not set the token. On instances built that way this returns null
     * until setJwtToken runs or the object is read from JSON that has a "jwtToken" key.
     */
    public String getJwtToken() {
        return jwtToken;
    }

    public void setJwtToken(String jwtToken) {
        this.jwtToken = jwtToken;
    }

    /**
     * Gson calls a no-argument constructor like this one when it deserializes. Every reference
     * field starts null, and the two expiry longs start at 0.
     */
    public LoginResponse() {

    }

    public long getAccessTokenExpiry() {
        return accessTokenExpiry;
    }


    /**
     * Parameter order differs from field order. userId comes first, and version, pillpopperVersion
     * and replayId come before DoDId and DoDidHash, so positional callers must follow this
     * signature and not the field list. jwtToken, refreshToken, both expiries, errorText,
     * cognitoUsername and password are not parameters and keep their defaults.
     */
    public LoginResponse(String userId, String message, Integer statusCode, String userProfileId, String emailId, String emailIdHash, String passwordExpiry, Boolean changePassword, String mobile, String mobileHash, String firstName, String firstNameHash, String lastName, String lastNameHash, String gender, String genderHash, String dob, String dobHash, String zipCode, String zipCodeHash, String countryCode, String countryCodeHash, String profileImage, String pharmacyId, String pharmacyName, Integer activated, String version, Integer pillpopperVersion, String replayId, String DoDId, String DoDidHash) {
        this.userId = userId;
        this.message = message;
        this.statusCode = statusCode;
        this.userProfileId = userProfileId;
        this.emailId = emailId;
        this.emailIdHash = emailIdHash;
        this.passwordExpiry = passwordExpiry;
        this.changePassword = changePassword;
        this.mobile = mobile;
        this.mobileHash = mobileHash;
        this.firstName = firstName;
        this.firstNameHash = firstNameHash;
        this.lastName = lastName;
        this.lastNameHash = lastNameHash;
        this.gender = gender;
        this.genderHash = genderHash;
        this.dob = dob;
        this.dobHash = dobHash;
        this.zipCode = zipCode;
        this.zipCodeHash = zipCodeHash;
        this.countryCode = countryCode;
        this.countryCodeHash = countryCodeHash;
        this.profileImage = profileImage;
        this.pharmacyId = pharmacyId;
        this.pharmacyName = pharmacyName;
        this.activated = activated;
        this.DoDId = DoDId;
        this.DoDidHash = DoDidHash;
        this.version = version;
        this.pillpopperVersion = pillpopperVersion;
        this.replayId = replayId;
    }


    public Integer getActivated() {
        return activated;
    }

    public Boolean getChangePassword() {
        return changePassword;
    }

    /**
     * Returns null unless setCognitoUsername has run, because neither JSON mapping nor the long
     * constructor fills this field.
     */
    public String getCognitoUsername() {
        return cognitoUsername;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryCodeHash() {
        return countryCodeHash;
    }

    public String getDoDId() {
        return DoDId;
    }

    public String getDoDidHash() {
        return DoDidHash;
    }

    public String getDob() {
        return dob;
    }

    public String getDobHash() {
        return dobHash;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getEmailIdHash() {
        return emailIdHash;
    }

    public String getErrorText() {
        return errorText;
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

    public String getMessage() {
        return message;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMobileHash() {
        return mobileHash;
    }

    /**
     * Returns null unless setPassword has run. No constructor or annotated JSON key fills this
     * field.
     */
    public String getPassword() {
        return password;
    }

    public String getPasswordExpiry() {
        return passwordExpiry;
    }

    public String getPharmacyId() {
        return pharmacyId;
    }

    public String getPharmacyName() {
        return pharmacyName;
    }

    public Integer getPillpopperVersion() {
        return pillpopperVersion;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    /**
     * Returns 0 both when the value was never set and when the JSON lacked the key. A caller that
     * needs to tell "missing" from a real value cannot do it with this getter alone.
     */
    public long getRefreshTokenExpiry() {
        return refreshTokenExpiry;
    }

    public String getReplayId() {
        return replayId;
    }

    public Integer getStatusCode() {
        return statusCode;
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

    public String getZipCode() {
        return zipCode;
    }

    public String getZipCodeHash() {
        return zipCodeHash;
    }

    public void setAccessTokenExpiry(long accessTokenExpiry) {
        this.accessTokenExpiry = accessTokenExpiry;
    }

    public void setActivated(Integer activated) {
        this.activated = activated;
    }

    public void setChangePassword(Boolean changePassword) {
        this.changePassword = changePassword;
    }

    public void setCognitoUsername(String cognitoUsername) {
        this.cognitoUsername = cognitoUsername;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCountryCodeHash(String countryCodeHash) {
        this.countryCodeHash = countryCodeHash;
    }

    /**
     * The parameter is doDId with a lower-case d, so the unqualified DoDId on the left resolves to
     * the field. If the parameter were renamed DoDId, it would shadow the field and the line would
     * assign the parameter to itself.
     */
    public void setDoDId(String doDId) {
        DoDId = doDId;
    }

    /**
     * Same shadowing rule as setDoDId: the lower-case parameter name is what lets the bare
     * DoDidHash refer to the field.
     */
    public void setDoDidHash(String doDidHash) {
        DoDidHash = doDidHash;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setDobHash(String dobHash) {
        this.dobHash = dobHash;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public void setEmailIdHash(String emailIdHash) {
        this.emailIdHash = emailIdHash;
    }

    public void setErrorText(String errorText) {
        this.errorText = errorText;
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

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMobileHash(String mobileHash) {
        this.mobileHash = mobileHash;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPasswordExpiry(String passwordExpiry) {
        this.passwordExpiry = passwordExpiry;
    }

    public void setPharmacyId(String pharmacyId) {
        this.pharmacyId = pharmacyId;
    }

    public void setPharmacyName(String pharmacyName) {
        this.pharmacyName = pharmacyName;
    }

    public void setPillpopperVersion(Integer pillpopperVersion) {
        this.pillpopperVersion = pillpopperVersion;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setRefreshTokenExpiry(long refreshTokenExpiry) {
        this.refreshTokenExpiry = refreshTokenExpiry;
    }

    public void setReplayId(String replayId) {
        this.replayId = replayId;
    }

    public void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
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

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public void setZipCodeHash(String zipCodeHash) {
        this.zipCodeHash = zipCodeHash;
    }
}
