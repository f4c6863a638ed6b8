package com.amazonaws.services.cognitoidentityprovider.model;

/**
 * Stand-in for the Cognito sign-up reply: the new user's unique id (sub) and whether the user is
 * confirmed already. Part of the in-memory Cognito stand-in in stubs/cognito.
 */
public class SignUpResult {

    private String userSub;
    private Boolean userConfirmed;

    public String getUserSub() {
        return userSub;
    }

    public void setUserSub(String userSub) {
        this.userSub = userSub;
    }

    public Boolean getUserConfirmed() {
        return userConfirmed;
    }

    public void setUserConfirmed(Boolean userConfirmed) {
        this.userConfirmed = userConfirmed;
    }
}
