package com.amazonaws.mobileconnectors.cognitoidentityprovider;

/**
 * Stand-in for the Cognito client's user details: the user's attributes as the pool holds them.
 * Part of the Cognito stand-in in stubs/cognito.
 */
public class CognitoUserDetails {

    private final CognitoUserAttributes attributes;

    CognitoUserDetails(CognitoUserAttributes attributes) {
        this.attributes = attributes;
    }

    public CognitoUserAttributes getAttributes() {
        return attributes;
    }
}
