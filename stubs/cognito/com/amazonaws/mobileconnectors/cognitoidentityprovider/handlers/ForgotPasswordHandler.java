package com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ForgotPasswordContinuation;

/**
 * Stand-in for the Cognito client's callback of this name: a password reset: the reset code is
 * sent, then the new password is set. The stand-in calls it on the main thread. Part of the in-
 * memory Cognito stand-in in stubs/cognito.
 */
public interface ForgotPasswordHandler {

    /** The password was reset. */
    void onSuccess();

    /** A reset code was sent; the continuation takes it with the new password. */
    void getResetCode(ForgotPasswordContinuation continuation);

    void onFailure(Exception exception);
}
