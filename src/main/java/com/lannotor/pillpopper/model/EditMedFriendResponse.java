package com.lannotor.pillpopper.model;

import l3.a_2;
import l3.c_2;

public class EditMedFriendResponse {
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
     * Unlike PillpopperRequest this class is not static. Every instance keeps a reference to an
     * enclosing EditMedFriendResponse, and outside code can only create one through an existing
     * outer instance.
     */
    public class PillpopperResponse {
        @a_2
        @c_2("devInfo")
        private String devInfo;
        @a_2
        @c_2("errorText")
        private String errorText;
        @a_2
        @c_2("message")
        private String message;
        /**
         * Integer rather than int, so a value missing from the response stays null. Unboxing it
         * without a null check throws NullPointerException, and the same holds for statusCode.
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

        public String getDevInfo() {
            return devInfo;
        }

        public String getErrorText() {
            return errorText;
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

        public void setDevInfo(String devInfo) {
            this.devInfo = devInfo;
        }

        public void setErrorText(String errorText) {
            this.errorText = errorText;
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
