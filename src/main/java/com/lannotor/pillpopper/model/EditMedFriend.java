/*
 * Holds a two-level JSON request body that Gson writes and reads. EditMedFriend is only an
 * envelope: its one field puts the payload under the top-level key "pillpopperRequest". The nested
 * PillpopperRequest carries thirteen flat string fields. Callers fill the payload through the
 * constructor or the setters, then attach it with setPillpopperRequest before serializing the
 * envelope.
 */
package com.lannotor.pillpopper.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EditMedFriend {
    @Expose
    @SerializedName("pillpopperRequest")
    private PillpopperRequest pillpopperRequest;

    /**
     * Returns null until setPillpopperRequest is called, or until Gson parses JSON that contains
     * the "pillpopperRequest" key.
     */
    public PillpopperRequest getPillpopperRequest() {
        return pillpopperRequest;
    }

    public void setPillpopperRequest(PillpopperRequest pillpopperRequest) {
        this.pillpopperRequest = pillpopperRequest;
    }

    public static class PillpopperRequest {
        @Expose
        @SerializedName("currentPermission")
        private String currentPermission;
        @Expose
        @SerializedName("inviteToEmailIdHash")
        private String inviteToEmailIdHash;
        @Expose
        @SerializedName("phone")
        private String phone;
        @Expose
        @SerializedName("updateEmailIdHash")
        private String updateEmailIdHash;
        /**
         * Carried as a single string, not a list; any structure inside it is up to whoever builds
         * the request.
         */
        @Expose
        @SerializedName("permissions")
        private String permissions;
        @Expose
        @SerializedName("inviteToEmailId")
        private String inviteToEmailId;
        @Expose
        @SerializedName("updateEmailId")
        private String updateEmailId;
        @Expose
        @SerializedName("type")
        private String type;
        @Expose
        @SerializedName("action")
        private String action;
        @Expose
        @SerializedName("userId")
        private String userId;
        @Expose
        @SerializedName("nickName")
        private String nickName;
        @Expose
        @SerializedName("medFriendOrCaregiverId")
        private String medFriendOrCaregiverId;
        @Expose
        @SerializedName("updatePhone")
        private String updatePhone;

        /**
         * Assigns all thirteen values by position, in the same order the fields are declared.
         * Because every parameter is a String, a swapped pair still compiles: passing the phone
         * number second stores it in inviteToEmailIdHash and leaves phone holding whatever came
         * third.
         */
        public PillpopperRequest(String currentPermission, String inviteToEmailIdHash, String phone, String updateEmailIdHash, String permissions, String inviteToEmailId, String updateEmailId, String type, String action, String userId, String nickName, String medFriendOrCaregiverId, String updatePhone) {
            this.currentPermission = currentPermission;
            this.inviteToEmailIdHash = inviteToEmailIdHash;
            this.phone = phone;
            this.updateEmailIdHash = updateEmailIdHash;
            this.permissions = permissions;
            this.inviteToEmailId = inviteToEmailId;
            this.updateEmailId = updateEmailId;
            this.type = type;
            this.action = action;
            this.userId = userId;
            this.nickName = nickName;
            this.medFriendOrCaregiverId = medFriendOrCaregiverId;
            this.updatePhone = updatePhone;
        }

        /**
         * Plain accessors with no validation or copying; each returns exactly what the
         * constructor, a setter or Gson last stored.
         */
        public String getAction() {
            return action;
        }

        public String getCurrentPermission() {
            return currentPermission;
        }

        public String getInviteToEmailId() {
            return inviteToEmailId;
        }

        public String getInviteToEmailIdHash() {
            return inviteToEmailIdHash;
        }

        public String getMedFriendOrCaregiverId() {
            return medFriendOrCaregiverId;
        }

        public String getNickName() {
            return nickName;
        }

        public String getPermissions() {
            return permissions;
        }

        public String getPhone() {
            return phone;
        }

        public String getType() {
            return type;
        }

        public String getUpdateEmailId() {
            return updateEmailId;
        }

        public String getUpdateEmailIdHash() {
            return updateEmailIdHash;
        }

        public String getUpdatePhone() {
            return updatePhone;
        }

        public String getUserId() {
            return userId;
        }

        /**
         * Setters can overwrite any constructed value, including with null, before serialization;
         * Gson writes whatever was set last.
         */
        public void setAction(String action) {
            this.action = action;
        }

        public void setCurrentPermission(String currentPermission) {
            this.currentPermission = currentPermission;
        }

        public void setInviteToEmailId(String inviteToEmailId) {
            this.inviteToEmailId = inviteToEmailId;
        }

        public void setInviteToEmailIdHash(String inviteToEmailIdHash) {
            this.inviteToEmailIdHash = inviteToEmailIdHash;
        }

        public void setMedFriendOrCaregiverId(String medFriendOrCaregiverId) {
            this.medFriendOrCaregiverId = medFriendOrCaregiverId;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setPermissions(String permissions) {
            this.permissions = permissions;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUpdateEmailId(String updateEmailId) {
            this.updateEmailId = updateEmailId;
        }

        public void setUpdateEmailIdHash(String updateEmailIdHash) {
            this.updateEmailIdHash = updateEmailIdHash;
        }

        public void setUpdatePhone(String updatePhone) {
            this.updatePhone = updatePhone;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
