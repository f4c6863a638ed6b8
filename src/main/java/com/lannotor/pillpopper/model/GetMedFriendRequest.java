/*
 * Wraps the action name and user id in a nested object so that Gson serializes it under the
 * "pillpopperRequest" key. The action is always "getMedFriends".
 */
package com.lannotor.pillpopper.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson body asking the server for the user's med friends and caregivers:
 * {"pillpopperRequest":{"action":"getMedFriends","userId":...}}.
 */
public class GetMedFriendRequest {
    @Expose
    @SerializedName("pillpopperRequest")
    private PillpopperRequest pillpopperRequest;

    public GetMedFriendRequest(String userId) {
        this.pillpopperRequest = new PillpopperRequest("getMedFriends", userId);
    }

    public PillpopperRequest getPillpopperRequest() {
        return pillpopperRequest;
    }

    public static class PillpopperRequest {
        @Expose
        @SerializedName("action")
        private String action;

        @Expose
        @SerializedName("userId")
        private String userId;

        public PillpopperRequest(String action, String userId) {
            this.action = action;
            this.userId = userId;
        }

        public String getAction() {
            return action;
        }

        public String getUserId() {
            return userId;
        }
    }
}
