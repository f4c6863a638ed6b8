/*
 * Turns a BillingResult into a checked exception whose message is the result's composed message;
 * the constructors taking a code and message build the result first, so both forms carry the same
 * text.
 */
package com.lannotor.pillpopper.android.googlebilling.util;

public class BillingResultException extends Exception {

    private static final long serialVersionUID = 7086927053417566394L;

    BillingResult result;

    public BillingResultException(BillingResult result) {
        this(result, null);
    }

    public BillingResultException(int rc, String message) {
        this(new BillingResult(rc, message));
    }

    public BillingResultException(BillingResult result, Exception cause) {
        super(result.getMessage(), cause);
        this.result = result;
    }

    public BillingResultException(int rc, String message, Exception cause) {
        this(new BillingResult(rc, message), cause);
    }

    /**
     * Only this constructor leaves result unset, so getResult returns null for exceptions made
     * from a bare message.
     */
    public BillingResultException(String message) {
        super(message, null);
    }

    public BillingResult getResult() {
        return result;
    }
}
