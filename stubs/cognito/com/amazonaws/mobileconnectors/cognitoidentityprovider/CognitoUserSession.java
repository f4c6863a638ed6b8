package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens.CognitoAccessToken;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens.CognitoIdToken;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens.CognitoRefreshToken;

/**
 * Stand-in for the Cognito client's session: the id, access and refresh tokens the in-memory
 * service issued at sign-in. Part of the Cognito stand-in in stubs/cognito.
 */
public class CognitoUserSession {

    private final CognitoIdToken idToken;
    private final CognitoAccessToken accessToken;
    private final CognitoRefreshToken refreshToken;

    public CognitoUserSession(String idToken, String accessToken, String refreshToken) {
        this.idToken = new CognitoIdToken(idToken, StandInUserPools.expiryOf(idToken));
        this.accessToken = new CognitoAccessToken(accessToken, StandInUserPools.expiryOf(accessToken));
        this.refreshToken = new CognitoRefreshToken(refreshToken);
    }

    public CognitoIdToken getIdToken() {
        return idToken;
    }

    public CognitoAccessToken getAccessToken() {
        return accessToken;
    }

    public CognitoRefreshToken getRefreshToken() {
        return refreshToken;
    }
}
