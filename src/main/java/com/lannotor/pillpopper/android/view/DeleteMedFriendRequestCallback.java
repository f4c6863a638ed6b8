/*
 * Sends a stored delete request once its onSuccess is called, which makes it the second step of a
 * chain driven by ServerRequests. It passes itself to DeleteMedFriendResponseHandler, which reads
 * the fields below to report the reply.
 */
package com.lannotor.pillpopper.android.view;

import com.google.gson.JsonObject;
import com.lannotor.pillpopper.android.BaseActivity;
import com.lannotor.pillpopper.android.util.ApiClient;
import com.lannotor.pillpopper.android.util.AppContext;

class DeleteMedFriendRequestCallback implements ServerRequests.RegistrationCallback {

    /**
     * Rebuilds the API client for serverName and enqueues sendRootRequest. The reply comes back
     * later on the handler, not within this call.
     */
    @Override
    public void onSuccess(final String userID) {
        ApiClient.reinitialize(serverName, activity.getApplicationContext()).getService().sendRootRequest(requestObject).enqueue(new DeleteMedFriendResponseHandler(DeleteMedFriendRequestCallback.this));
    }

    /**
     * Empty body: when the earlier step fails, no delete request is sent and
     * deleteMedFriendCallback hears nothing.
     */
    @Override
    public void onFailure() {
    }

    /**
     * All fields are package-private and final. They are fixed at construction, and
     * DeleteMedFriendResponseHandler reads them directly.
     */
    final AppContext appContext;
    final JsonObject requestObject;
    final BaseActivity activity;
    final ServerRequests.DeleteMedFriendCallback deleteMedFriendCallback;
    final ServerRequests serverRequests;
    final String serverName;

    DeleteMedFriendRequestCallback(final ServerRequests serverRequests,
                                   final String serverName,
                                   final BaseActivity activity,
                                   final JsonObject requestObject,
                                   final ServerRequests.DeleteMedFriendCallback deleteMedFriendCallback,
                                   final AppContext appContext) {
        this.serverRequests = serverRequests;
        this.serverName = serverName;
        this.activity = activity;
        this.requestObject = requestObject;
        this.deleteMedFriendCallback = deleteMedFriendCallback;
        this.appContext = appContext;
    }
}
