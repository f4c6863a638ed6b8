package com.lannotor.pillpopper.model;

import l3.a_2;
import l3.c_2;

public class UpdateCareReceiverResponse {

    @a_2
    @c_2("pillpopperResponse")
    private PillpopperResponse pillpopperResponse;

    public PillpopperResponse getPillpopperResponse() {
        return pillpopperResponse;
    }

    public void setPillpopperResponse(PillpopperResponse pillpopperResponse) {
        this.pillpopperResponse = pillpopperResponse;
    }

    /**
     * This is an inner class, not a static one, so each instance belongs to an enclosing
     * UpdateCareReceiverResponse. Code outside must create it through an outer instance, as
     * outer.new PillpopperResponse().
     */
    public class PillpopperResponse {

        /**
         * The only field in this class without the two annotations the other fields carry.
         */
        private String errorText;
        @a_2
        @c_2("inviteToEmailId")
        private String inviteToEmailId;
        @a_2
        @c_2("message")
        private String message;
        /**
         * Integer rather than int, so an absent value stays null. Unboxing it without a check
         * throws NullPointerException.
         */
        @a_2
        @c_2("pillpopperVersion")
        private Integer pillpopperVersion;
        @a_2
        @c_2("replayId")
        private String replayId;
        @a_2
        @c_2("statusCode")
        private Integer statusCode;
        @a_2
        @c_2("userId")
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
