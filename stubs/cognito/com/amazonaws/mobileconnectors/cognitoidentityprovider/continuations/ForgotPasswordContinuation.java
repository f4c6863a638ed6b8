package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserCodeDeliveryDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.ForgotPasswordHandler;

/**
 * Stand-in for the Cognito client's password-reset continuation: takes the mailed code and the
 * new password, and continueTask sets it, answering the same handler. Part of the Cognito
 * stand-in in stubs/cognito.
 */
public class ForgotPasswordContinuation {

    private final CognitoUser user;
    private final CognitoUserCodeDeliveryDetails parameters;
    private final ForgotPasswordHandler callback;
    private String password;
    private String verificationCode;

    public ForgotPasswordContinuation(CognitoUser user, CognitoUserCodeDeliveryDetails parameters,
                                      ForgotPasswordHandler callback) {
        this.user = user;
        this.parameters = parameters;
        this.callback = callback;
    }

    /** Where the reset code was sent. */
    public CognitoUserCodeDeliveryDetails getParameters() {
        return parameters;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    public void continueTask() {
        user.confirmPasswordInBackground(verificationCode, password, callback);
    }
}
