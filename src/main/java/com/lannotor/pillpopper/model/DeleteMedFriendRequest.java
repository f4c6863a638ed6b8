/*
 * Gson request envelope that holds one nested PillpopperRequest under the JSON key
 * "pillpopperRequest", whose seven string fields each serialize under a key equal to the field
 * name. Every field carries @Expose, so all of them are written even by a Gson instance built to
 * skip unannotated fields. PillpopperRequest is a non-static inner class, so code creates the
 * outer DeleteMedFriendRequest first, builds the inner one through it with outer.new
 * PillpopperRequest(...), and attaches it with setPillpopperRequest.
 */
package com.lannotor.pillpopper.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeleteMedFriendRequest {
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
     * Being non-static, each instance is tied to an enclosing DeleteMedFriendRequest; any field
     * left null is omitted from Gson output unless that Gson instance serializes nulls.
     */
    public class PillpopperRequest {

        @Expose
        @SerializedName("action")
        private String action;

        @Expose
        @SerializedName("userId")
        private String userId;

        @Expose
        @SerializedName("phone")
        private String phone;

        @Expose
        @SerializedName("type")
        private String type;

        @Expose
        @SerializedName("deleteUserId")
        private String deleteUserId;

        @Expose
        @SerializedName("inviteToEmailId")
        private String inviteToEmailId;

        @Expose
        @SerializedName("permissions")
        private String permissions;

        /**
         * Arguments follow this order, not the field declaration order: userId is second,
         * deleteUserId third and phone fifth, so positional calls must read (action, userId,
         * deleteUserId, inviteToEmailId, phone, type, permissions).
         */
        public PillpopperRequest(String action, String userId, String deleteUserId, String inviteToEmailId, String phone,
                                 String type, String permissions) {
            this.action = action;
            this.userId = userId;
            this.deleteUserId = deleteUserId;
            this.inviteToEmailId = inviteToEmailId;
            this.phone = phone;
            this.type = type;
            this.permissions = permissions;
        }

        public String getAction() {
            return action;
        }

        public String getDeleteUserId() {
            return deleteUserId;
        }

        public String getInviteToEmailId() {
            return inviteToEmailId;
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

        public String getUserId() {
            return userId;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public void setDeleteUserId(String deleteUserId) {
            this.deleteUserId = deleteUserId;
        }

        public void setInviteToEmailId(String inviteToEmailId) {
            this.inviteToEmailId = inviteToEmailId;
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

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
