/*
 * Holds a JSON request body with the same shape as AddCareReceiverRequest: a wrapper field written
 * under pillpopperRequest, around a nested object. That object carries an action, a user id, an
 * invitee email and its hash, a phone, the invitee's names, a nickname and permissions. The two
 * types share no code, so a change to the keys of one does not carry over to the other. A caller
 * constructs the nested object, sets it on the wrapper, and serializes the wrapper with Gson.
 */
package com.lannotor.pillpopper.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddMedFriendRequest {

    /**
     * Left null until it is set, and Gson by default then drops the key, so fill the wrapper
     * before serializing.
     */
    @Expose
    @SerializedName("pillpopperRequest")
    private PillpopperRequest pillpopperRequest;

    public PillpopperRequest getPillpopperRequest() {
        return pillpopperRequest;
    }

    public void setPillpopperRequest(PillpopperRequest pillpopperRequest) {
        this.pillpopperRequest = pillpopperRequest;
    }

    public static class PillpopperRequest {
        @Expose
        @SerializedName("action")
        private String action;

        @Expose
        @SerializedName("userId")
        private String userId;

         /**
          * Sent beside inviteToEmailId. Nothing here computes or checks the hash, so the caller
          * supplies both values and keeps them consistent.
          */
         @Expose
        @SerializedName("inviteToEmailIdHash")
        private String inviteToEmailIdHash;

        @Expose
        @SerializedName("inviteToEmailId")
        private String inviteToEmailId;

        @Expose
        @SerializedName("phone")
        private String phone;

        @Expose
        @SerializedName("inviteelastName")
        private String inviteelastName;

        @Expose
        @SerializedName("permissions")
        private String permissions;

        @Expose
        @SerializedName("nickName")
        private String nickName;

        @Expose
        @SerializedName("inviteefirstName")
        private String inviteefirstName;

        /**
         * Takes nine String parameters in a fixed order: action, userId, inviteToEmailIdHash,
         * inviteToEmailId, phone, inviteelastName, permissions, nickName, inviteefirstName. A swap
         * between any two of them still compiles, so check the order at each call site. Values,
         * including null, are stored unchanged.
         */
        public PillpopperRequest(String action, String userId, String inviteToEmailIdHash, String inviteToEmailId, String phone, String inviteelastName, String permissions, String nickName, String inviteefirstName) {
            this.action = action;
            this.userId = userId;
            this.inviteToEmailIdHash = inviteToEmailIdHash;
            this.inviteToEmailId = inviteToEmailId;
            this.phone = phone;
            this.inviteelastName = inviteelastName;
            this.permissions = permissions;
            this.nickName = nickName;
            this.inviteefirstName = inviteefirstName;
        }

        public String getAction() {
            return action;
        }

        public String getInviteToEmailId() {
            return inviteToEmailId;
        }

        public String getInviteToEmailIdHash() {
            return inviteToEmailIdHash;
        }

        public String getInviteefirstName() {
            return inviteefirstName;
        }

        public String getInviteelastName() {
            return inviteelastName;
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

        public String getUserId() {
            return userId;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public void setInviteToEmailId(String inviteToEmailId) {
            this.inviteToEmailId = inviteToEmailId;
        }

        public void setInviteToEmailIdHash(String inviteToEmailIdHash) {
            this.inviteToEmailIdHash = inviteToEmailIdHash;
        }

        public void setInviteefirstName(String inviteefirstName) {
            this.inviteefirstName = inviteefirstName;
        }

        public void setInviteelastName(String inviteelastName) {
            this.inviteelastName = inviteelastName;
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

        public void setUserId(String userId) {
            this.userId = userId;
        }

    }

}
