/*
 * Response shape for Gson: an outer object holding one nested PillpopperResponse with a type, a
 * numeric status code and version, a replay ID, error text, the deleted user's ID and a message.
 * Fields absent from the JSON stay null.
 */
package com.lannotor.pillpopper.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeleteCareReceiverResponse {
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
     * Non-static inner class, so every instance refers to an enclosing DeleteCareReceiverResponse,
     * and code creating one directly needs an outer instance, as in outer.new
     * PillpopperResponse().
     */
    public class PillpopperResponse {

        @SerializedName("type")
        @Expose
        private String type;

        /**
         * Integer rather than int, so a missing statusCode stays null; unboxing it into an int
         * without a null check throws NullPointerException.
         */
        @SerializedName("statusCode")
        @Expose
        private Integer statusCode;

        @SerializedName("replayId")
        @Expose
        private String replayId;

        /**
         * Also boxed, so the same null check applies before comparing versions as numbers.
         */
        @SerializedName("pillpopperVersion")
        @Expose
        private Integer pillpopperVersion;

        /**
         * Kept apart from message; this class does not decide which of the two holds the text
         * shown to users.
         */
        @SerializedName("errorText")
        @Expose
        private String errorText;

        @SerializedName("deleteUserId")
        @Expose
        private String deleteUserId;

        @SerializedName("message")
        @Expose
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
