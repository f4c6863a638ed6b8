/*
 * Holds the two-level JSON reply that Gson reads back: the top-level key "pillpopperResponse" maps
 * to a PillpopperResponse with status, message and identifier fields. Callers fetch the inner
 * object with getPillpopperResponse, which is null if the reply lacked that key, and then read its
 * fields.
 */
package com.lannotor.pillpopper.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EditMedFriendResponse {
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
     * A non-static inner class, so each instance keeps a reference to an enclosing
     * EditMedFriendResponse. Code outside must create one as outer.new PillpopperResponse().
     */
    public class PillpopperResponse {
        @Expose
        @SerializedName("devInfo")
        private String devInfo;
        @Expose
        @SerializedName("errorText")
        private String errorText;
        @Expose
        @SerializedName("message")
        private String message;
        /**
         * A boxed Integer, like statusCode, so a missing key leaves it null. Unboxing it to int
         * without a null check throws NullPointerException.
         */
        @Expose
        @SerializedName("pillpopperVersion")
        private Integer pillpopperVersion;
        @Expose
        @SerializedName("replayId")
        private String replayId;
        @Expose
        @SerializedName("statusCode")
        private Integer statusCode;
        @Expose
        @SerializedName("userId")
        private String userId;

        /**
         * Each getter returns the field as parsed; any key absent from the reply comes back as
         * null.
         */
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

        /**
         * Setters let a response be built or altered in code, for example to supply values before
         * handing it to code that reads these fields.
         */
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
