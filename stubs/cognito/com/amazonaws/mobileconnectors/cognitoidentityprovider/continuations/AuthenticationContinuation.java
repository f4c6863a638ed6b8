package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;

/**
 * Stand-in for the Cognito client's sign-in continuation: the handler's getAuthenticationDetails
 * gets one, sets the user id and password on it, and continueTask signs in, answering the same
 * handler. Part of the Cognito stand-in in stubs/cognito.
 */
public class AuthenticationContinuation {

    private final CognitoUser user;
    private final AuthenticationHandler callback;
    private AuthenticationDetails authenticationDetails;

    public AuthenticationContinuation(CognitoUser user, AuthenticationHandler callback) {
        this.user = user;
        this.callback = callback;
    }

    public void setAuthenticationDetails(AuthenticationDetails authenticationDetails) {
        this.authenticationDetails = authenticationDetails;
    }

    /** Signs in with the details set; without any it fails as a wrong password does. */
    public void continueTask() {
        user.initiateUserAuthentication(authenticationDetails, callback);
    }
}
