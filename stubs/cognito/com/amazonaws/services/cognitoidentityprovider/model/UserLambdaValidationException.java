package com.amazonaws.services.cognitoidentityprovider.model;

import com.amazonaws.AmazonServiceException;

/**
 * Stand-in for the Cognito service error of this name (a sign-up refused by the pool's validation step). Part of the
 * in-memory Cognito stand-in in stubs/cognito.
 */
public class UserLambdaValidationException extends AmazonServiceException {

    public UserLambdaValidationException(String message) {
        super(message);
    }
}
