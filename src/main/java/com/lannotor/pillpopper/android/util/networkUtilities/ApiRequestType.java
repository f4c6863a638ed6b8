/*
 * Identifies which API call a result belongs to when it is passed to TaskCallback.
 */
package com.lannotor.pillpopper.android.util.networkUtilities;

public enum ApiRequestType {
    V2_DRUG_NAME_SEARCH,
    GET_DRUG_DETAILS,
    GET_PRICES,
    GET_SPONSOR_CODE
}
