package com.lannotor.pillpopper.android.googlebilling.util;

/**
 * Checked exception that holds only an optional message and never wraps a cause.
 */
public class BillingException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * Creates a new BillingException
     */
    public BillingException() {
    }

    /**
     * Creates a new BillingException
     *
     * @param message the message
     */
    public BillingException(String message) {
        super(message);
    }
}
