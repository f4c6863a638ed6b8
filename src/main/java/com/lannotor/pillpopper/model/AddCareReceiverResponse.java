/*
 * Holds a JSON response: a wrapper whose only field is read from the key pillpopperResponse,
 * around a nested object. That object carries a status code, message, error text, version, replay
 * id, user id, the echoed invite details, and invitedAt and inviteExpiry. Gson fills both objects
 * by reflection, and neither declares a constructor, so any field whose key is absent from the
 * JSON stays null. Callers reach the nested object through getPillpopperResponse and need to
 * null-check it before reading its fields.
 */
package com.lannotor.pillpopper.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddCareReceiverResponse {

    /**
     * Null if the JSON lacks a pillpopperResponse key or gives it as null, so
     * getPillpopperResponse can return null.
     */
    @Expose
    @SerializedName("pillpopperResponse")
    private PillpopperResponse pillpopperResponse;

    public PillpopperResponse getPillpopperResponse() {
        return pillpopperResponse;
    }

    public void setPillpopperResponse(PillpopperResponse pillpopperResponse) {
        this.pillpopperResponse = pillpopperResponse;
    }


    /**
     * Mirrors the request's inviteToEmailId, inviteToEmailIdHash, phone, nickName and permissions
     * keys, and adds invitedAt and inviteExpiry. All of these are kept as raw Strings, with no
     * date parsing here.
     */
    public static class PillpopperResponse {
        @Expose
        @SerializedName("invitedAt")
        private String invitedAt;

        @Expose
        @SerializedName("inviteExpiry")
        private String inviteExpiry;

        /**
         * errorText and message are separate keys, and nothing in this type links either one to
         * statusCode, so callers read each on its own.
         */
        @Expose
        @SerializedName("errorText")
        private String errorText;

        @Expose
        @SerializedName("message")
        private String message;

        @Expose
        @SerializedName("nickName")
        private String nickName;

        @Expose
        @SerializedName("permissions")
        private String permissions;

        @Expose
        @SerializedName("phone")
        private String phone;

        /**
         * Boxed Integer rather than int, so an absent key reads as null. Unboxing it into an int
         * without a check throws NullPointerException.
         */
        @Expose
        @SerializedName("pillpopperVersion")
        private Integer pillpopperVersion;

        @Expose
        @SerializedName("replayId")
        private String replayId;

        /**
         * Also boxed, so compare it with equals or unbox it after a null check. Using == between
         * two Integer objects compares identity outside the small cached range.
         */
        @Expose
        @SerializedName("statusCode")
        private Integer statusCode;

        @Expose
        @SerializedName("userId")
        private String userId;

        @Expose
        @SerializedName("inviteToEmailIdHash")
        private String inviteToEmailIdHash;

        @Expose
        @SerializedName("inviteToEmailId")
        private String inviteToEmailId;

        public String getErrorText() {
            return errorText;
        }

        public String getInviteExpiry() {
            return inviteExpiry;
        }

        public String getInviteToEmailId() {
            return inviteToEmailId;
        }

        public String getInviteToEmailIdHash() {
            return inviteToEmailIdHash;
        }

        public String getInvitedAt() {
            return invitedAt;
        }

        public String getMessage() {
            return message;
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

        public void setErrorText(String errorText) {
            this.errorText = errorText;
        }

        public void setInviteExpiry(String inviteExpiry) {
            this.inviteExpiry = inviteExpiry;
        }

        public void setInviteToEmailId(String inviteToEmailId) {
            this.inviteToEmailId = inviteToEmailId;
        }

        public void setInviteToEmailIdHash(String inviteToEmailIdHash) {
            this.inviteToEmailIdHash = inviteToEmailIdHash;
        }

        public void setInvitedAt(String invitedAt) {
            this.invitedAt = invitedAt;
        }

        public void setMessage(String message) {
            this.message = message;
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

}
