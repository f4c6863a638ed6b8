/*
 * The constructor takes appContext before the callback, which is a different parameter order from
 * the sibling request callbacks. Callers must match it.
 */
package com.lannotor.pillpopper.android.view;

import com.google.gson.JsonObject;
import com.lannotor.pillpopper.android.BaseActivity;
import com.lannotor.pillpopper.android.util.ApiClient;
import com.lannotor.pillpopper.android.util.AppContext;

/**
 * Runs after ServerRequests reports success for its earlier step. It then sends requestObject to
 * serverName through sendFailedMessageToPharmacy and lets PharmacySendResponseHandler report the outcome
 * through supportMessagesCallback.
 */
class PharmacySendCallback implements ServerRequests.RegistrationCallback {

    /**
     * Reaches the pharmacy endpoint rather than sendRootRequest. The API client is rebuilt for
     * serverName on each call.
     */
    @Override
    public void onSuccess(final String userID) {
        ApiClient.reinitialize(serverName, activity.getApplicationContext()).getService()
                .sendFailedMessageToPharmacy(requestObject).enqueue(new PharmacySendResponseHandler(PharmacySendCallback.this));
    }

    /**
     * Empty body: if the earlier step fails, nothing is sent and supportMessagesCallback is not
     * called.
     */
    @Override
    public void onFailure() {
    }

    /**
     * All fields are final and package-private. PharmacySendResponseHandler reads them directly.
     */
    final AppContext appContext;
    final JsonObject requestObject;
    final BaseActivity activity;
    final ServerRequests.SupportMessagesCallback supportMessagesCallback;
    final ServerRequests serverRequests;
    final String serverName;

    PharmacySendCallback(final ServerRequests serverRequests,
                         final String serverName,
                         final BaseActivity activity,
                         final JsonObject requestObject,
                         final AppContext appContext,
                         final ServerRequests.SupportMessagesCallback supportMessagesCallback) {
        this.serverRequests = serverRequests;
        this.serverName = serverName;
        this.activity = activity;
        this.requestObject = requestObject;
        this.appContext = appContext;
        this.supportMessagesCallback = supportMessagesCallback;
    }
}
