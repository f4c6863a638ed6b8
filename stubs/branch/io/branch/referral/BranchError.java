package io.branch.referral;

/**
 * Stand-in for the deep-link library's error: a message and a code. The stand-in in stubs/branch
 * reports one when a session finds no link in the data it was opened with.
 */
public class BranchError {

    /** The code for "no link data came with this start". */
    public static final int ERR_NO_LINK = -118;

    private final String message;
    private final int errorCode;

    public BranchError(String message, int errorCode) {
        this.message = message;
        this.errorCode = errorCode;
    }

    public String getMessage() {
        return message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return message;
    }
}
