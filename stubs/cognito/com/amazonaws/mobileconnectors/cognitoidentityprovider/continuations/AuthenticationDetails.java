package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

import java.util.Map;

/**
 * Stand-in for the Cognito client's sign-in details: user id and password (the validation data
 * is not kept: the stand-in's pool has no trigger that reads it). Part of the Cognito stand-in in
 * stubs/cognito.
 */
public class AuthenticationDetails {

    private final String userId;
    private final String password;

    public AuthenticationDetails(String userId, String password, Map<String, String> validationData) {
        this.userId = userId;
        this.password = password;
    }

    public String getUserId() {
        return userId;
    }

    public String getPassword() {
        return password;
    }
}
