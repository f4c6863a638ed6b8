package com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens;

/**
 * Stand-in for the Cognito client's refresh token: an opaque string the in-memory service takes
 * to issue new access and id tokens. Part of the Cognito stand-in in stubs/cognito.
 */
public class CognitoRefreshToken {

    private final String token;

    public CognitoRefreshToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
