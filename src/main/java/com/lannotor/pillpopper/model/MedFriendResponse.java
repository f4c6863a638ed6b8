/*
 * Models a JSON body whose single top-level key, "pillpopperResponse", wraps the actual status
 * object. Callers reach message, statusCode, errorText, replayId, type and pillpopperVersion
 * through getPillpopperResponse(). The outer class only holds and forwards that one nested object.
 */
package com.lannotor.pillpopper.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MedFriendResponse {
    /**
     * The blank line does not detach the annotations: both still apply to the field below. The
     * field is null when the key is missing, so getPillpopperResponse() must be null-checked
     * before chaining.
     */
    @Expose
    @SerializedName ("pillpopperResponse")

    private PillpopperResponse pillpopperResponse;

    public PillpopperResponse getPillpopperResponse() {
        return pillpopperResponse;
    }

    public void setPillpopperResponse(PillpopperResponse pillpopperResponse) {
        this.pillpopperResponse = pillpopperResponse;
    }

    /**
     * A non-static inner class, so each instance keeps a reference to an enclosing
     * MedFriendResponse. Code outside this class must create one with outer.new
     * PillpopperResponse().
     */
    public class PillpopperResponse {
        @Expose
        @SerializedName ("message")
        private String message;
        /**
         * Boxed Integer that is null when the key is absent. Check for null before unboxing or
         * comparing with an int.
         */
        @Expose
        @SerializedName ("statusCode")
        private Integer statusCode;
        @Expose
        @SerializedName ("pillpopperVersion")
        private Integer pillpopperVersion;
        @Expose
        @SerializedName ("errorText")
        private String errorText;
        @Expose
        @SerializedName ("replayId")
        private String replayId;
        @Expose
        @SerializedName ("type")
        private String type;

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

        public String getType() {
            return type;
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

        public void setType(String type) {
            this.type = type;
        }
    }

}
