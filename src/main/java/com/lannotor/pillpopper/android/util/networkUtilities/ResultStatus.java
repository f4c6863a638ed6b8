/*
 * Two-value outcome for an operation: success or failure.
 */
package com.lannotor.pillpopper.android.util.networkUtilities;

public enum ResultStatus {
    SUCCESS,
    FAILED
}
