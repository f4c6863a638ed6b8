package com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserDetails;

/**
 * Stand-in for the Cognito client's callback of this name: the user's attributes. The stand-in
 * calls it on the main thread. Part of the in-memory Cognito stand-in in stubs/cognito.
 */
public interface GetDetailsHandler {

    void onSuccess(CognitoUserDetails cognitoUserDetails);

    void onFailure(Exception exception);
}
