/*
 * Holds a JSON response: a wrapper read from the key pillpopperResponse, around an object with a
 * status code, message, error text, devInfo, version, replay id, and the echoed user id, nickname,
 * phone and permissions. Unlike AddCareReceiverResponse, it has devInfo but no invite email, hash
 * or timestamp fields. Gson fills the fields by reflection, and any key missing from the JSON
 * leaves its field null.
 */
package com.lannotor.pillpopper.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddMedFriendResponse {

    /**
     * Null when the JSON has no pillpopperResponse object, so check getPillpopperResponse before
     * use.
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
        @Expose
        @SerializedName("errorText")
        private String errorText;

        /**
         * message and errorText arrive as separate keys, and either may be absent. This type does
         * not combine them with statusCode.
         */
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
         * pillpopperVersion and statusCode are boxed Integers that are null when absent. Unboxing
         * them without a check throws NullPointerException.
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

        /**
         * A plain String that nothing in this type reads or interprets.
         */
        @Expose
        @SerializedName("devInfo")
        private String devInfo;

        /**
         * Comes from the response JSON and is not checked against the userId that was sent in the
         * request.
         */
        @Expose
        @SerializedName("userId")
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

        public void setDevInfo(String devInfo) {
            this.devInfo = devInfo;
        }

        public void setErrorText(String errorText) {
            this.errorText = errorText;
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
