/*
 * Serves two roles: it is the Gson target for a JSON object that lists a user's med friends and
 * caregivers, and it is a Room entity stored in the MedFriend table with one row per userId. Room
 * keeps the scalar fields as columns and passes the two lists to the converters named in
 * @TypeConverters, so the element types must stay readable by those converters. Both element types
 * hold the same profile and permission fields, and MedFriend adds ids, a mobile number and three
 * fields outside the JSON mapping that are set through its constructor. The outer class declares
 * no constructor, so Room and Gson both create it empty and then fill it.
 */
package com.lannotor.pillpopper.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import java.util.List;

import com.lannotor.pillpopper.android.util.database.prescriptionTable.typeConverters.CaregiverListConverter;
import com.lannotor.pillpopper.android.util.database.prescriptionTable.typeConverters.MedFriendListConverter;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Entity(tableName = "MedFriend")
public class AllMedFriend {
    /**
     * Primary key of the MedFriend table, and Room requires it to be non-null, so a row with a
     * null userId cannot be inserted. A second insert with the same userId collides with the
     * existing row, and what happens then depends on the insert's conflict strategy.
     */
    @NonNull
    @Expose
    @SerializedName("userId")
    @PrimaryKey
    private String userId;

    /**
     * Room cannot store a List column itself, so MedFriendListConverter turns this list into a
     * storable value and back. The field starts null and stays null when the JSON has no
     * medFriends key.
     */
    @Expose
    @SerializedName("medFriends")
    @TypeConverters(MedFriendListConverter.class)
    private List<MedFriend> medFriends = null;

    /**
     * Stored through CaregiverListConverter in the same way. It is null when caregivers is absent,
     * so callers must null-check before iterating.
     */
    @Expose
    @SerializedName("caregivers")
    @TypeConverters(CaregiverListConverter.class)
    private List<Caregiver> caregivers = null;

    /**
     * message, replayId and the two numeric fields come from the response body and are also stored
     * as columns of the row.
     */
    @Expose
    @SerializedName("message")
    private String message;

    /**
     * pillpopperVersion and statusCode are boxed, so they map to nullable columns and read as null
     * when missing. Unbox them only after a null check.
     */
    @Expose
    @SerializedName("pillpopperVersion")
    private Integer pillpopperVersion;

    @Expose
    @SerializedName("replayId")
    private String replayId;

    @Expose
    @SerializedName("statusCode")
    private Integer statusCode;

    /**
     * Returns the stored list itself, not a copy, so changes made through it alter this object.
     */
    public List<Caregiver> getCaregivers() {
        return caregivers;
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
     * Replaces the whole list reference. Room persists the new list only when this object is
     * written back through an insert or update.
     */
    public void setCaregivers(List<Caregiver> caregivers) {
        this.caregivers = caregivers;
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

    /**
     * Changing userId on an object that is already stored changes its primary key. Room's update
     * and delete match rows by this key, so an update after this call targets a different row.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Holds the first twelve JSON fields of MedFriend but lacks dodid, pharmacyId, mobile,
     * userType, header and isEmpty. It declares no constructor.
     */
    public class Caregiver {

        @Expose
        @SerializedName("userId")
        private String userId;

        @Expose
        @SerializedName("hardwareId")
        private String hardwareId;

        /**
         * currentPermissions and requestedPermissions are separate raw Strings, and this class
         * neither compares them nor parses their format.
         */
        @Expose
        @SerializedName("currentPermissions")
        private String currentPermissions;

        @Expose
        @SerializedName("requestedPermissions")
        private String requestedPermissions;

        @Expose
        @SerializedName("status")
        private String status;

        @Expose
        @SerializedName("userProfileId")
        private String userProfileId;

        @Expose
        @SerializedName("firstName")
        private String firstName;

        @Expose
        @SerializedName("lastName")
        private String lastName;

        @Expose
        @SerializedName("email")
        private String email;

        @Expose
        @SerializedName("gender")
        private String gender;

        @Expose
        @SerializedName("profileImage")
        private String profileImage;

        /**
         * Kept as the raw JSON String, with no date parsing.
         */
        @Expose
        @SerializedName("dob")
        private String dob;

        public String getCurrentPermissions() {
            return currentPermissions;
        }

        public String getDob() {
            return dob;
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

        public String getLastName() {
            return lastName;
        }

        public String getProfileImage() {
            return profileImage;
        }

        public String getRequestedPermissions() {
            return requestedPermissions;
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

        public void setLastName(String lastName) {
            this.lastName = lastName;
        }

        public void setProfileImage(String profileImage) {
            this.profileImage = profileImage;
        }

        public void setRequestedPermissions(String requestedPermissions) {
            this.requestedPermissions = requestedPermissions;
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
     * Static nested, so it can be created without an AllMedFriend instance. It carries the same
     * twelve profile fields as Caregiver plus dodid, pharmacyId and mobile.
     */
    public static class MedFriend {

        @Expose
        @SerializedName("userId")
        private String userId;

        @Expose
        @SerializedName("hardwareId")
        private String hardwareId;

        @Expose
        @SerializedName("currentPermissions")
        private String currentPermissions;

        @Expose
        @SerializedName("requestedPermissions")
        private String requestedPermissions;

        @Expose
        @SerializedName("status")
        private String status;

        @Expose
        @SerializedName("userProfileId")
        private String userProfileId;

        @Expose
        @SerializedName("firstName")
        private String firstName;

        @Expose
        @SerializedName("lastName")
        private String lastName;

        @Expose
        @SerializedName("email")
        private String email;

        @Expose
        @SerializedName("gender")
        private String gender;

        @Expose
        @SerializedName("profileImage")
        private String profileImage;

        @Expose
        @SerializedName("dob")
        private String dob;

        @Expose
        @SerializedName("dodid")
        private String dodid;

        @Expose
        @SerializedName("pharmacyId")
        private String pharmacyId;

        @Expose
        @SerializedName("mobile")
        private String mobile;

        private String userType;
        private boolean header;

        private boolean isEmpty;

        /**
         * Takes eighteen parameters: the three non-JSON fields first (userType, header, isEmpty),
         * then the fifteen JSON fields in declaration order from userId to mobile. Sixteen of them
         * are Strings and two are booleans, so a swapped pair such as firstName and lastName, or
         * header and isEmpty, still compiles; check the order at each call site. Every value, null
         * included, is stored as given.
         */
        public MedFriend(String userType, boolean header, boolean isEmpty, String userId, String hardwareId, String currentPermissions, String requestedPermissions, String status, String userProfileId, String firstName, String lastName, String email, String gender, String profileImage, String dob, String dodid, String pharmacyId, String mobile) {
            this.userType = userType;
            this.header = header;
            this.isEmpty = isEmpty;
            this.userId = userId;
            this.hardwareId = hardwareId;
            this.currentPermissions = currentPermissions;
            this.requestedPermissions = requestedPermissions;
            this.status = status;
            this.userProfileId = userProfileId;
            this.firstName = firstName;
            this.lastName = lastName;
            this.email = email;
            this.gender = gender;
            this.profileImage = profileImage;
            this.dob = dob;
            this.dodid = dodid;
            this.pharmacyId = pharmacyId;
            this.mobile = mobile;
        }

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

        public String getLastName() {
            return lastName;
        }

        public String getMobile() {
            return mobile;
        }

        public String getPharmacyId() {
            return pharmacyId;
        }

        public String getProfileImage() {
            return profileImage;
        }

        public String getRequestedPermissions() {
            return requestedPermissions;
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

        public String getUserType() {
            return userType;
        }

        /**
         * Pairs with setEmpty below and returns the isEmpty flag set by the caller, not whether
         * any profile fields are blank.
         */
        public boolean isEmpty() {
            return isEmpty;
        }

        public boolean isHeader() {
            return header;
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

        public void setEmpty(boolean empty) {
            isEmpty = empty;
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

        public void setHeader(boolean header) {
            this.header = header;
        }

        public void setLastName(String lastName) {
            this.lastName = lastName;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setPharmacyId(String pharmacyId) {
            this.pharmacyId = pharmacyId;
        }

        public void setProfileImage(String profileImage) {
            this.profileImage = profileImage;
        }

        public void setRequestedPermissions(String requestedPermissions) {
            this.requestedPermissions = requestedPermissions;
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

        public void setUserType(String userType) {
            this.userType = userType;
        }
    }
}
