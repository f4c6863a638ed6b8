package com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ChallengeContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.MultiFactorAuthenticationContinuation;

/**
 * Stand-in for the Cognito client's callback of this name: a sign-in; a user with no valid session
 * is asked for a password through getAuthenticationDetails. The stand-in calls it on the main
 * thread. Part of the in-memory Cognito stand-in in stubs/cognito.
 */
public interface AuthenticationHandler {

    /** Signed in: the session's tokens. newDevice is null (devices are not remembered). */
    void onSuccess(CognitoUserSession userSession, CognitoDevice newDevice);

    /** No valid session: the continuation takes the user id and password and goes on. */
    void getAuthenticationDetails(AuthenticationContinuation authenticationContinuation, String userId);

    /** Never called by the stand-in (its pool has no multi-factor sign-in). */
    void getMFACode(MultiFactorAuthenticationContinuation continuation);

    /** Never called by the stand-in (its pool has no custom challenges). */
    void authenticationChallenge(ChallengeContinuation continuation);

    void onFailure(Exception exception);
}
