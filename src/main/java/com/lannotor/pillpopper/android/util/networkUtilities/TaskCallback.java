/*
 * Receives HttpRequestTask's start notice and its result, both on the UI thread.
 */
package com.lannotor.pillpopper.android.util.networkUtilities;

public interface TaskCallback {

    /**
     * The response is either the body text or a NetworkUtils error code string.
     */
    public void onResponse(ApiRequestType requestType, String response);

    public void onRequestStarted(ApiRequestType requestType);


}
