/*
 * Receives a reply that Gson reads from JSON whose top-level "pillpopperResponse" object holds a
 * status code, a message, a user id, an invited email and version details. Numbers are boxed
 * Integers, so a missing key stays null instead of becoming 0.
 */
package com.lannotor.pillpopper.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdateCareReceiverResponse {

    /**
     * Null when the reply has no "pillpopperResponse" key; callers reading the nested values must
     * check for this first.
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

    public class PillpopperResponse {

        private String errorText;
        @Expose
        @SerializedName("inviteToEmailId")
        private String inviteToEmailId;
        @Expose
        @SerializedName("message")
        private String message;
        @Expose
        @SerializedName("pillpopperVersion")
        private Integer pillpopperVersion;
        @Expose
        @SerializedName("replayId")
        private String replayId;
        /**
         * Boxed, so unboxing it to int when the key was absent throws NullPointerException; check
         * it for null before comparing it as a number.
         */
        @Expose
        @SerializedName("statusCode")
        private Integer statusCode;
        @Expose
        @SerializedName("userId")
        private String userId;

        public String getErrorText() {
            return errorText;
        }

        public String getInviteToEmailId() {
            return inviteToEmailId;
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

        public void setErrorText(String errorText) {
            this.errorText = errorText;
        }

        public void setInviteToEmailId(String inviteToEmailId) {
            this.inviteToEmailId = inviteToEmailId;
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
}
