/*
 * Request body shaped for Gson: the outer object carries one nested PillpopperRequest whose seven
 * string fields hold an action, two user IDs, an invite e-mail, a phone, a type and permissions.
 * Callers build the nested object with its all-fields constructor and attach it with
 * setPillpopperRequest.
 */
package com.lannotor.pillpopper.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Holds a single nested pillpopperRequest. Fields carry Expose and a SerializedName string equal to their names.
 */
public class DeleteCareReceiverRequest {
    /**
     * Null until set; with Gson's default settings a null field is left out of the JSON, so an
     * unset request serializes as an empty object.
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
     * Static, so it can be built on its own without an outer DeleteCareReceiverRequest instance.
     */
    public static class PillpopperRequest {
        @Expose
        @SerializedName("action")
        private String action;
        @Expose
        @SerializedName("userId")
        private String userId;
        @Expose
        @SerializedName("deleteUserId")
        private String deleteUserId;
        @Expose
        @SerializedName("inviteToEmailId")
        private String inviteToEmailId;
        @Expose
        @SerializedName("phone")
        private String phone;
        @Expose
        @SerializedName("type")
        private String type;
        /**
         * A plain String rather than CaregiverPermission; any conversion to or from that enum is
         * up to the caller.
         */
        @Expose
        @SerializedName("permissions")
        private String permissions;

        /**
         * The seven String parameters are assigned by position, so swapped arguments compile
         * silently; fields passed as null are omitted from the JSON under Gson's default settings.
         */
        public PillpopperRequest(String action, String userId, String deleteUserId, String inviteToEmailId, String phone, String type, String Permissions) {
            this.action = action;
            this.userId = userId;
            this.deleteUserId = deleteUserId;
            this.inviteToEmailId = inviteToEmailId;
            this.phone = phone;
            this.type = type;
            this.permissions = Permissions;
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

        public void setPermissions(String Permissions) {
            this.permissions = Permissions;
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
