package com.amazonaws.services.cognitoidentityprovider.model;

import com.amazonaws.AmazonServiceException;

/**
 * Stand-in for the Cognito service error of this name (no user of that name in the pool). Part of the
 * in-memory Cognito stand-in in stubs/cognito.
 */
public class UserNotFoundException extends AmazonServiceException {

    public UserNotFoundException(String message) {
        super(message);
    }
}
