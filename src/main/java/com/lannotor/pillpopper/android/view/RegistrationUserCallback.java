/*
 * Sends a stored user message through sendUserMessageToPharmacy once its onSuccess runs, as the
 * second step of a chain driven by ServerRequests. It builds RegistrationResponseHandler with the
 * callback constructor, so replies follow the support-message path and go to
 * supportMessagesCallback.
 */
package com.lannotor.pillpopper.android.view;

import com.google.gson.JsonObject;
import com.lannotor.pillpopper.android.BaseActivity;
import com.lannotor.pillpopper.android.util.ApiClient;
import com.lannotor.pillpopper.android.util.AppContext;

class RegistrationUserCallback implements ServerRequests.RegistrationCallback
{


    @Override
    public void onSuccess(final String userID)
    {
        // Rebuilds the API client for serverName on each call and enqueues the request. The reply
        // arrives asynchronously.
        ApiClient.reinitialize(serverName, activity.getApplicationContext())
                .getService().sendUserMessageToPharmacy(requestObject).enqueue(new RegistrationResponseHandler(RegistrationUserCallback.this));
    }

    /**
     * Empty body: if the earlier step fails, nothing is sent and supportMessagesCallback is not
     * called.
     */
    @Override
    public void onFailure()
    {
    }

    /**
     * All fields are final and package-private, and RegistrationResponseHandler reads them
     * directly.
     */
    final AppContext appContext;
    final JsonObject requestObject;
    final BaseActivity activity;
    final ServerRequests.SupportMessagesCallback supportMessagesCallback;
    final ServerRequests serverRequests;
    final String serverName;

    RegistrationUserCallback(final ServerRequests serverRequests,
                         final String serverName,
                         final BaseActivity activity,
                         final JsonObject requestObject,
                         final ServerRequests.SupportMessagesCallback supportMessagesCallback,
                         final AppContext appContext)
    {
        this.serverRequests = serverRequests;
        this.serverName = serverName;
        this.activity = activity;
        this.requestObject = requestObject;
        this.supportMessagesCallback = supportMessagesCallback;
        this.appContext = appContext;
    }
}
