/*
 * Sends a stored root request to fetch the friend list once its onSuccess runs, as the second step
 * of a chain driven by ServerRequests. The reply goes to GetMedFriendsResponseHandler, which reads
 * the fields below.
 */
package com.lannotor.pillpopper.android.view;

import com.google.gson.JsonObject;
import com.lannotor.pillpopper.android.BaseActivity;
import com.lannotor.pillpopper.android.util.ApiClient;
import com.lannotor.pillpopper.android.util.AppContext;

class GetMedFriendsRequestCallback implements ServerRequests.RegistrationCallback {

    /**
     * Rebuilds the API client for serverName and enqueues sendRootRequest. The result arrives
     * asynchronously on GetMedFriendsResponseHandler.
     */
    @Override
    public void onSuccess(final String userID) {
        ApiClient.reinitialize(serverName, activity.getApplicationContext()).getService().sendRootRequest(requestObject).enqueue(new GetMedFriendsResponseHandler(GetMedFriendsRequestCallback.this));
    }

    /**
     * Empty body: a failed earlier step sends nothing, and medFriendsCallback is not told.
     */
    @Override
    public void onFailure() {
    }

    /**
     * All fields are package-private and final. They are set once here and read directly by the
     * response handler.
     */
    final AppContext appContext;
    final JsonObject requestObject;
    final BaseActivity activity;
    final ServerRequests.MedFriendsCallback medFriendsCallback;
    final ServerRequests serverRequests;
    final String serverName;

    GetMedFriendsRequestCallback(final ServerRequests serverRequests,
                                 final String serverName,
                                 final BaseActivity activity,
                                 final JsonObject requestObject,
                                 final ServerRequests.MedFriendsCallback medFriendsCallback,
                                 final AppContext appContext) {
        this.serverRequests = serverRequests;
        this.serverName = serverName;
        this.activity = activity;
        this.requestObject = requestObject;
        this.medFriendsCallback = medFriendsCallback;
        this.appContext = appContext;
    }
}
