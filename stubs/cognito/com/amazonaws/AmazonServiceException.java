package com.amazonaws;

/**
 * Stand-in for the AWS SDK's exception for an error the service answered with: the service's
 * message and its error code (the name of the error, such as "CodeMismatchException"). Part of
 * the in-memory Cognito stand-in in stubs/cognito.
 */
public class AmazonServiceException extends AmazonClientException {

    private final String errorMessage;
    private String errorCode;

    public AmazonServiceException(String errorMessage) {
        super(errorMessage);
        this.errorMessage = errorMessage;
    }

    /**
     * An error of the given code, for the service errors that have no class of their own here.
     */
    public AmazonServiceException(String errorMessage, String errorCode) {
        this(errorMessage);
        this.errorCode = errorCode;
    }

    /** The service's own message, without the code. */
    public String getErrorMessage() {
        return errorMessage;
    }

    /** The error's name; the class's simple name when none was given. */
    public String getErrorCode() {
        return errorCode != null ? errorCode : getClass().getSimpleName();
    }

    @Override
    public String getMessage() {
        return errorMessage + " (Error Code: " + getErrorCode() + ")";
    }
}
