package com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens;

import java.util.Date;

/**
 * Stand-in for the Cognito client's id token: the JWT the in-memory service issued and when it
 * expires. Part of the Cognito stand-in in stubs/cognito.
 */
public class CognitoIdToken {

    private final String jwtToken;
    private final long expiresAt;

    public CognitoIdToken(String jwtToken, long expiresAt) {
        this.jwtToken = jwtToken;
        this.expiresAt = expiresAt;
    }

    public String getJWTToken() {
        return jwtToken;
    }

    public Date getExpiration() {
        return new Date(expiresAt);
    }
}
