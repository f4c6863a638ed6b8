/*
 * Maps a numeric billing response code to a short English description through one switch, with a
 * fallback text for any code it does not list.
 */
package com.lannotor.pillpopper.android.googlebilling.util;

/**
 * Readable text for the response codes Google Play billing reports.
 */
public class BillingResponses {
    public static String getResponseDescription(int code) {
        // Each case returns at once, so no case falls through and no break is needed.
        switch (code) {
            case 0: return "OK";
            case 1: return "User canceled";
            case 2: return "Service unavailable";
            case 3: return "Billing unavailable";
            case 4: return "Item unavailable";
            case 5: return "Developer error";
            case 6: return "Error";
            case 7: return "Item already owned";
            case 8: return "Item not owned";
            case -1: return "Service disconnected";
            case -2: return "Feature not supported";
            case -3: return "Service timeout";
            // Any unlisted code still yields text that carries the number, so 9 gives "Unknown
            // response 9" and the result is never null.
            default: return "Unknown response " + code;
        }
    }
}
