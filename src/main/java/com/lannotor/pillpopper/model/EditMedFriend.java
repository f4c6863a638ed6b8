package com.lannotor.pillpopper.model;

import l3.a_2;
import l3.c_2;

/**
 * Holds a single PillpopperRequest. No field is checked here, so the request and each of its
 * values may be null.
 */
public class EditMedFriend {
    @a_2
    @c_2("pillpopperRequest")
    private PillpopperRequest pillpopperRequest;

    public PillpopperRequest getPillpopperRequest() {
        return pillpopperRequest;
    }

    public void setPillpopperRequest(PillpopperRequest pillpopperRequest) {
        this.pillpopperRequest = pillpopperRequest;
    }

    /**
     * Declared static, so a request can be built on its own and passed to setPillpopperRequest
     * without an enclosing EditMedFriend instance.
     */
    public static class PillpopperRequest {
        @a_2
        @c_2("currentPermission")
        private String currentPermission;
        /**
         * Nothing here ties this hash to inviteToEmailId; whoever sets one must keep the other
         * matching.
         */
        @a_2
        @c_2("inviteToEmailIdHash")
        private String inviteToEmailIdHash;
        @a_2
        @c_2("phone")
        private String phone;
        /**
         * Like the invite pair, this hash and updateEmailId are stored independently and are not
         * kept consistent by this class.
         */
        @a_2
        @c_2("updateEmailIdHash")
        private String updateEmailIdHash;
        @a_2
        @c_2("permissions")
        private String permissions;
        @a_2
        @c_2("inviteToEmailId")
        private String inviteToEmailId;
        @a_2
        @c_2("updateEmailId")
        private String updateEmailId;
        @a_2
        @c_2("type")
        private String type;
        @a_2
        @c_2("action")
        private String action;
        @a_2
        @c_2("userId")
        private String userId;
        @a_2
        @c_2("nickName")
        private String nickName;
        @a_2
        @c_2("medFriendOrCaregiverId")
        private String medFriendOrCaregiverId;
        /**
         * Stored apart from phone, so a request can carry both the current and the new number.
         */
        @a_2
        @c_2("updatePhone")
        private String updatePhone;

        /**
         * All thirteen parameters are Strings, so the compiler cannot catch arguments passed in
         * the wrong order. Every call site must follow this exact sequence, which is not the order
         * of the getters below.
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
