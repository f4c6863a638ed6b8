package com.lannotor.pillpopper.model;

import l3.a_2;
import l3.c_2;

/**
 * Holds a single pillpopperResponse, which is null until set.
 */
public class DeleteCareReceiverResponse {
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
     * Non-static inner class: every instance is tied to an enclosing DeleteCareReceiverResponse,
     * unlike the static request type.
     */
    public class PillpopperResponse {

        @c_2("type")
        @a_2
        private String type;

        /**
         * statusCode and pillpopperVersion are boxed Integers and stay null when unset. Unboxing
         * them without a null check throws NullPointerException.
         */
        @c_2("statusCode")
        @a_2
        private Integer statusCode;

        @c_2("replayId")
        @a_2
        private String replayId;

        @c_2("pillpopperVersion")
        @a_2
        private Integer pillpopperVersion;

        @c_2("errorText")
        @a_2
        private String errorText;

        @c_2("deleteUserId")
        @a_2
        private String deleteUserId;

        @c_2("message")
        @a_2
        private String message;


        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public Integer getStatusCode() {
            return statusCode;
        }

        public void setStatusCode(Integer statusCode) {
            this.statusCode = statusCode;
        }

        public String getReplayId() {
            return replayId;
        }

        public void setReplayId(String replayId) {
            this.replayId = replayId;
        }

        public Integer getPillpopperVersion() {
            return pillpopperVersion;
        }

        public void setPillpopperVersion(Integer pillpopperVersion) {
            this.pillpopperVersion = pillpopperVersion;
        }

        public String getErrorText() {
            return errorText;
        }

        public void setErrorText(String errorText) {
            this.errorText = errorText;
        }

        public String getDeleteUserId() {
            return deleteUserId;
        }

        public void setDeleteUserId(String deleteUserId) {
            this.deleteUserId = deleteUserId;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
