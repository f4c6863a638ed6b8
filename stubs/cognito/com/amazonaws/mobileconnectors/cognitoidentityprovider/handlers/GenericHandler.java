package com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers;

/**
 * Stand-in for the Cognito client's callback of this name: the outcome of a call that returns
 * nothing. The stand-in calls it on the main thread. Part of the in-memory Cognito stand-in in
 * stubs/cognito.
 */
public interface GenericHandler {

    void onSuccess();

    void onFailure(Exception exception);
}
