package com.amazonaws;

/**
 * Stand-in for the AWS SDK's client-side exception (no service reply behind it). Part of the
 * in-memory Cognito stand-in in stubs/cognito; the real SDK is not on the class path.
 */
public class AmazonClientException extends RuntimeException {

    public AmazonClientException(String message) {
        super(message);
    }

    public AmazonClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
