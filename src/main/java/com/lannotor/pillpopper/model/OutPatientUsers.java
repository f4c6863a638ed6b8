/*
 * Holds a reply listing patient users for a group, as Gson reads it from JSON, with a success flag
 * and a message beside the list. Each User mirrors one JSON entry. It also has an isSelected flag
 * with no Gson annotation, which code can toggle through setSelected.
 */
package com.lannotor.pillpopper.model;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OutPatientUsers {

    @SerializedName("groupId")
    @Expose
    private String groupId;

    @SerializedName("message")
    @Expose
    private String message;

    /**
     * Primitive boolean, so a reply without this key reads as false.
     */
    @SerializedName("success")
    @Expose
    private boolean success;

    /**
     * Null until a list is set or read from JSON; an empty JSON array gives an empty list.
     */
    @SerializedName("users")
    @Expose
    private List<User> users = null;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

    public class User {
        @SerializedName("userId")
        @Expose
        private String userId;
        @SerializedName("patientName")
        @Expose
        private String patientName;
        @SerializedName("dob")
        @Expose
        private String dob;
        @SerializedName("hardwareId")
        @Expose
        private String hardwareId;
        @SerializedName("lastSeen")
        @Expose
        private String lastSeen;

        /**
         * Has no Gson annotation; in the code here, only the constructor and setSelected write it.
         */
        private boolean isSelected;

        /**
         * An instance built through this constructor starts unselected, with an empty name and
         * birth date instead of null. userId, hardwareId and lastSeen stay null.
         */
        public User(){
            patientName = "";
            dob = "";
            isSelected = false;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getPatientName() {
            return patientName;
        }

        public void setPatientName(String patientName) {
            this.patientName = patientName;
        }

        public String getDob() {
            return dob;
        }

        public void setDob(String patientDob) {
            dob = patientDob;
        }

        public String getHardwareId() {
            return hardwareId;
        }

        public void setHardwareId(String hardwareId) {
            this.hardwareId = hardwareId;
        }

        public String getLastSeen() {
            return lastSeen;
        }

        public void setLastSeen(String lastSeen) {
            this.lastSeen = lastSeen;
        }

        public boolean isSelected() { return isSelected; }

        public void setSelected( boolean selected ) { isSelected = selected; }
    }

}
