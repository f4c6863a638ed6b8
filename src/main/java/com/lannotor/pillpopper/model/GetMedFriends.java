/*
 * Maps a JSON reply onto a Room row in the med_friends table keyed by userId, with the reply body
 * held in a nested PillpopperResponse. That body carries a list of MedFriend entries, a list of
 * Caregiver entries and some status fields, and the two entry classes share almost every JSON key
 * and keep every value as raw text. Gson fills fields by their @SerializedName keys and leaves any
 * key absent from the JSON as null, so lists and boxed numbers may be null rather than empty or
 * zero. No method checks or converts anything; each getter and setter only reads or writes its own
 * field.
 */
package com.lannotor.pillpopper.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Room stores each instance as one row of med_friends; a second insert with the same userId
 * collides on the primary key, and the result then depends on the conflict strategy of the insert
 * call.
 */
@Entity(tableName = "med_friends")
public class GetMedFriends {

    @SerializedName("userId")
    @Expose
    @NonNull
    @PrimaryKey(autoGenerate = false)
    private String userId;

    @SerializedName("pillpopperResponse")
    @Expose
    private PillpopperResponse pillpopperResponse;

    public PillpopperResponse getPillpopperResponse() {
        return pillpopperResponse;
    }

    public String getUserId() {
        return userId;
    }

    public void setPillpopperResponse(PillpopperResponse pillpopperResponse) {
        this.pillpopperResponse = pillpopperResponse;
    }

    /**
     * Only changes the row key; the userId inside pillpopperResponse is a separate field and is
     * not kept in step with this one.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Reply body; as a non-static inner class, code that builds one with new needs an enclosing
     * GetMedFriends instance, as in outer.new PillpopperResponse().
     */
    public class PillpopperResponse {

        /**
         * Stays null, not an empty list, when the JSON omits medFriends, so callers that iterate
         * it must check for null first.
         */
        @SerializedName("medFriends")
        @Expose
        private List<MedFriend> medFriends;

        /**
         * The same null rule as medFriends applies when the caregivers key is absent.
         */
        @SerializedName("caregivers")
        @Expose
        private List<Caregiver> caregivers;

        /**
         * Read from the reply body itself and independent of the outer row key of the same name.
         */
        @SerializedName("userId")
        @Expose
        private String userId;
        /**
         * errorText and message are plain strings filled only if the reply includes them; nothing
         * here ties either of them to statusCode.
         */
        @SerializedName("errorText")
        @Expose
        private String errorText;
        @SerializedName("message")
        @Expose
        private String message;
        @SerializedName("replayId")
        @Expose
        private String replayId;
        /**
         * Boxed Integer, so a missing statusCode stays null instead of becoming 0; unboxing it
         * into an int without a null check throws NullPointerException.
         */
        @SerializedName("statusCode")
        @Expose
        private Integer statusCode;
        /**
         * Also boxed, with the same null-when-absent behaviour as statusCode.
         */
        @SerializedName("pillpopperVersion")
        @Expose
        private Integer pillpopperVersion;


        /**
         * Returns the stored list itself, so changing the returned list changes this object.
         */
        public List<Caregiver> getCaregivers() {
            return caregivers;
        }

        public String getErrorText() {
            return errorText;
        }

        public List<MedFriend> getMedFriends() {
            return medFriends;
        }

        public String getMessage() {
            return message;
        }

        public Integer getPillpopperVersion() {
            return pillpopperVersion;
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

        /**
         * Stores the given list reference as it is, so later changes made through that list show
         * up in this object.
         */
        public void setCaregivers(List<Caregiver> caregivers) {
            this.caregivers = caregivers;
        }

        public void setErrorText(String errorText) {
            this.errorText = errorText;
        }

        public void setMedFriends(List<MedFriend> medFriends) {
            this.medFriends = medFriends;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setPillpopperVersion(Integer pillpopperVersion) {
            this.pillpopperVersion = pillpopperVersion;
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
    }

    /**
     * One caregiver entry; it has the same keys as MedFriend except the inviteefirstName and
     * inviteelastName pair, which only MedFriend carries, while both keep inviteeEmail.
     */
    public class Caregiver {

        @SerializedName("dodid")
        @Expose
        private String dodid;
        /**
         * Kept as the raw JSON string with no date parsing, so its format is whatever the reply
         * holds.
         */
        @SerializedName("dob")
        @Expose
        private String dob;
        @SerializedName("userId")
        @Expose
        private String userId;
        @SerializedName("nickname")
        @Expose
        private String nickname;
        @SerializedName("gender")
        @Expose
        private String gender;
        @SerializedName("firstName")
        @Expose
        private String firstName;
        @SerializedName("lastName")
        @Expose
        private String lastName;
        @SerializedName("status")
        @Expose
        private String status;
        @SerializedName("phone")
        @Expose
        private String phone;
        @SerializedName("profileImage")
        @Expose
        private String profileImage;
        @SerializedName("userProfileId")
        @Expose
        private String userProfileId;
        @SerializedName("email")
        @Expose
        private String email;
        /**
         * Both permission fields are plain strings; nothing here parses or compares them, so their
         * format is left to the code that reads them.
         */
        @SerializedName("currentPermissions")
        @Expose
        private String currentPermissions;
        @SerializedName("requestedPermissions")
        @Expose
        private String requestedPermissions;
        @SerializedName("snowSysId")
        @Expose
        private String snowSysId;
        @SerializedName("mobile")
        @Expose
        private String mobile;
        @SerializedName("pharmacyId")
        @Expose
        private String pharmacyId;
        @SerializedName("hardwareId")
        @Expose
        private String hardwareId;
        @SerializedName("inviteeEmail")
        @Expose
        private String inviteeEmail;

        public String getCurrentPermissions() {
            return currentPermissions;
        }

        public String getDob() {
            return dob;
        }

        public String getDodid() {
            return dodid;
        }

        public String getEmail() {
            return email;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getGender() {
            return gender;
        }

        public String getHardwareId() {
            return hardwareId;
        }

        public String getInviteeEmail() {
            return inviteeEmail;
        }

        public String getLastName() {
            return lastName;
        }

        public String getMobile() {
            return mobile;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPharmacyId() {
            return pharmacyId;
        }

        public String getPhone() {
            return phone;
        }

        public String getProfileImage() {
            return profileImage;
        }

        public String getRequestedPermissions() {
            return requestedPermissions;
        }

        public String getSnowSysId() {
            return snowSysId;
        }

        public String getStatus() {
            return status;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserProfileId() {
            return userProfileId;
        }

        /**
         * Caregiver setters store the argument directly and accept null, which clears the field;
         * nothing checks currentPermissions against requestedPermissions.
         */
        public void setCurrentPermissions(String currentPermissions) {
            this.currentPermissions = currentPermissions;
        }

        public void setDob(String dob) {
            this.dob = dob;
        }

        public void setDodid(String dodid) {
            this.dodid = dodid;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setFirstName(String firstName) {
            this.firstName = firstName;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public void setHardwareId(String hardwareId) {
            this.hardwareId = hardwareId;
        }

        public void setInviteeEmail(String inviteeEmail) {
            this.inviteeEmail = inviteeEmail;
        }

        public void setLastName(String lastName) {
            this.lastName = lastName;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setPharmacyId(String pharmacyId) {
            this.pharmacyId = pharmacyId;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setProfileImage(String profileImage) {
            this.profileImage = profileImage;
        }

        public void setRequestedPermissions(String requestedPermissions) {
            this.requestedPermissions = requestedPermissions;
        }

        public void setSnowSysId(String snowSysId) {
            this.snowSysId = snowSysId;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setUserProfileId(String userProfileId) {
            this.userProfileId = userProfileId;
        }
    }

    /**
     * One med friend entry; Gson matches JSON keys exactly as written, so the lower-case f and l
     * in inviteefirstName and inviteelastName must match the reply's keys letter for letter.
     */
    public class MedFriend {

        @SerializedName("dodid")
        @Expose
        private String dodid;
        @SerializedName("dob")
        @Expose
        private String dob;
        @SerializedName("userId")
        @Expose
        private String userId;
        /**
         * Holds a name sent under its own key, separate from firstName and lastName below; Gson
         * fills both pairs independently.
         */
        @SerializedName("inviteefirstName")
        @Expose
        private String inviteefirstName;
        @SerializedName("inviteelastName")
        @Expose
        private String inviteelastName;
        @SerializedName("nickname")
        @Expose
        private String nickname;
        @SerializedName("gender")
        @Expose
        private String gender;
        @SerializedName("firstName")
        @Expose
        private String firstName;
        @SerializedName("lastName")
        @Expose
        private String lastName;
        /**
         * Free text, with no fixed set of values enforced here.
         */
        @SerializedName("status")
        @Expose
        private String status;
        /**
         * Declared before phone here but after it in Caregiver, which has no effect on Gson since
         * fields are bound by key, not by position.
         */
        @SerializedName("profileImage")
        @Expose
        private String profileImage;
        @SerializedName("phone")
        @Expose
        private String phone;
        @SerializedName("userProfileId")
        @Expose
        private String userProfileId;
        @SerializedName("email")
        @Expose
        private String email;
        @SerializedName("currentPermissions")
        @Expose
        private String currentPermissions;
        @SerializedName("requestedPermissions")
        @Expose
        private String requestedPermissions;
        @SerializedName("snowSysId")
        @Expose
        private String snowSysId;
        @SerializedName("mobile")
        @Expose
        private String mobile;
        @SerializedName("pharmacyId")
        @Expose
        private String pharmacyId;
        @SerializedName("hardwareId")
        @Expose
        private String hardwareId;
        /**
         * Present in both entry classes, so invitee email can be read from either type, but the
         * invitee name pair only from MedFriend.
         */
        @SerializedName("inviteeEmail")
        @Expose
        private String inviteeEmail;

        public String getCurrentPermissions() {
            return currentPermissions;
        }

        public String getDob() {
            return dob;
        }

        public String getDodid() {
            return dodid;
        }

        public String getEmail() {
            return email;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getGender() {
            return gender;
        }

        public String getHardwareId() {
            return hardwareId;
        }

        public String getInviteeEmail() {
            return inviteeEmail;
        }

        public String getInviteefirstName() {
            return inviteefirstName;
        }

        public String getInviteelastName() {
            return inviteelastName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getMobile() {
            return mobile;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPharmacyId() {
            return pharmacyId;
        }

        public String getPhone() {
            return phone;
        }

        public String getProfileImage() {
            return profileImage;
        }

        public String getRequestedPermissions() {
            return requestedPermissions;
        }

        public String getSnowSysId() {
            return snowSysId;
        }

        public String getStatus() {
            return status;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserProfileId() {
            return userProfileId;
        }

        public void setCurrentPermissions(String currentPermissions) {
            this.currentPermissions = currentPermissions;
        }

        public void setDob(String dob) {
            this.dob = dob;
        }

        public void setDodid(String dodid) {
            this.dodid = dodid;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setFirstName(String firstName) {
            this.firstName = firstName;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public void setHardwareId(String hardwareId) {
            this.hardwareId = hardwareId;
        }

        public void setInviteeEmail(String inviteeEmail) {
            this.inviteeEmail = inviteeEmail;
        }

        /**
         * Like every setter here, it accepts null and does no trimming or validation.
         */
        public void setInviteefirstName(String inviteefirstName) {
            this.inviteefirstName = inviteefirstName;
        }

        public void setInviteelastName(String inviteelastName) {
            this.inviteelastName = inviteelastName;
        }

        public void setLastName(String lastName) {
            this.lastName = lastName;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setPharmacyId(String pharmacyId) {
            this.pharmacyId = pharmacyId;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setProfileImage(String profileImage) {
            this.profileImage = profileImage;
        }

        public void setRequestedPermissions(String requestedPermissions) {
            this.requestedPermissions = requestedPermissions;
        }

        public void setSnowSysId(String snowSysId) {
            this.snowSysId = snowSysId;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        /**
         * Changing userProfileId or userId on an entry does not touch the outer row key or the
         * reply body's userId.
         */
        public void setUserProfileId(String userProfileId) {
            this.userProfileId = userProfileId;
        }
    }
}
