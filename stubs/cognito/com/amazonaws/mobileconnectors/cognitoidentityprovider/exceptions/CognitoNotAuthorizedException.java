package com.amazonaws.mobileconnectors.cognitoidentityprovider.exceptions;

import com.amazonaws.AmazonClientException;

/**
 * Stand-in for the Cognito client's "not signed in" error: a call that needs a valid session was
 * made without one. Part of the in-memory Cognito stand-in in stubs/cognito.
 */
public class CognitoNotAuthorizedException extends AmazonClientException {

    public CognitoNotAuthorizedException(String message) {
        super(message);
    }
}
