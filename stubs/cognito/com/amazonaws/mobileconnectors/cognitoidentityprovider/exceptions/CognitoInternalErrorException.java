package com.amazonaws.mobileconnectors.cognitoidentityprovider.exceptions;

import com.amazonaws.AmazonClientException;

/**
 * Stand-in for the Cognito client's internal error (a call the client cannot make, such as one
 * with no user id). Part of the in-memory Cognito stand-in in stubs/cognito.
 */
public class CognitoInternalErrorException extends AmazonClientException {

    public CognitoInternalErrorException(String message) {
        super(message);
    }
}
