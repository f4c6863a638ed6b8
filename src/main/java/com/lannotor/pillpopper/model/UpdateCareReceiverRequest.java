/*
 * Builds a request body that Gson turns into JSON, with all values nested under one top-level
 * "pillpopperRequest" key. A caller creates a PillpopperRequest with thirteen values at once,
 * wraps it with setPillpopperRequest, and then serializes the wrapper. Until that setter runs, the
 * wrapper's field is null and the nested object is absent from the output. Every value is a
 * String, including phones and permissions, so the JSON carries all of them as strings.
 */
package com.lannotor.pillpopper.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdateCareReceiverRequest {

    /**
     * The single key of the outer JSON object; every request field appears one level below it.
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

    /**
     * Static nested, so it can be created without a wrapper instance, and Gson can build or
     * serialize it on its own. Each field's JSON key is spelled the same as the field name.
     */
    public static class PillpopperRequest {

        @Expose
        @SerializedName("currentPermission")
        private String currentPermission;
        /**
         * Each hash field and its plain email field are set separately. Nothing here derives one
         * from the other or checks that they agree.
         */
        @Expose
        @SerializedName("inviteToEmailIdHash")
        private String inviteToEmailIdHash;
        @Expose
        @SerializedName("phone")
        private String phone;
        @Expose
        @SerializedName("updateEmailIdHash")
        private String updateEmailIdHash;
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
         * Takes thirteen String parameters in a fixed order. Because they all share one type, a
         * call that swaps two of them still compiles but sends each value under the other key, so
         * callers must match this order exactly. Any argument may be null; by default Gson leaves
         * null fields out of the JSON rather than writing null, unless the Gson instance enables
         * serializeNulls.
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
         * The getters return the stored values unchanged, including null.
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
         * With these setters, single fields can be changed after construction and before
         * serialization, without rebuilding the whole object.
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
