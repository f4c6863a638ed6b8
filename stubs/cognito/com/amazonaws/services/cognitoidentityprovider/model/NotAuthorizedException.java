package com.amazonaws.services.cognitoidentityprovider.model;

import com.amazonaws.AmazonServiceException;

/**
 * Stand-in for the Cognito service error of this name (wrong password, or a user not allowed to do what was asked). Part of the
 * in-memory Cognito stand-in in stubs/cognito.
 */
public class NotAuthorizedException extends AmazonServiceException {

    public NotAuthorizedException(String message) {
        super(message);
    }
}
