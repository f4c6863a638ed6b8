package com.amazonaws.services.cognitoidentityprovider.model;

/**
 * Stand-in for the Cognito sign-up reply: the new user's unique id (sub). Part of the in-memory
 * Cognito stand-in in stubs/cognito.
 */
public class SignUpResult {

    private String userSub;

    public String getUserSub() {
        return userSub;
    }

    public void setUserSub(String userSub) {
        this.userSub = userSub;
    }
}
