/*
 * Wraps a billing response code with a readable message. Code 0 alone counts as success and every
 * other code as failure, and the message always ends in the description BillingResponses gives for
 * that code.
 */
package com.lannotor.pillpopper.android.googlebilling.util;

public class BillingResult {
    int responseCode;
    String message;

    public BillingResult(int responseCode, String message) {
        this.responseCode = responseCode;

        // A null or whitespace-only message becomes the description alone; otherwise the
        // description is appended, so "Timeout" becomes "Timeout (response: …)".
        if (message == null || message.trim().length() == 0) {
            this.message = BillingResponses.getResponseDescription(responseCode);
        } else {
            this.message = message + " (response: " + BillingResponses.getResponseDescription(responseCode) + ")";
        }
    }

    public String getMessage() {
        return message;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public boolean isSuccess() {
        return responseCode == 0;
    }

    @Override
    public String toString() {
        return "IabResult: " + getMessage();
    }
}
