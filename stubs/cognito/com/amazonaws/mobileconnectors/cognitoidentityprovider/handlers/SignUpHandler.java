package com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.services.cognitoidentityprovider.model.SignUpResult;

/**
 * Stand-in for the Cognito client's callback of this name: a new user in the pool, not yet
 * confirmed. The stand-in calls it on the main thread. Part of the in-memory Cognito stand-in in
 * stubs/cognito.
 */
public interface SignUpHandler {

    void onSuccess(CognitoUser user, SignUpResult signUpResult);

    void onFailure(Exception exception);
}
