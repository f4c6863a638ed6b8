/*
 * Turns a successful authentication into a group-join request. onSuccess rebuilds the API client
 * for the stored server name and posts the stored request object. The reply goes to a
 * GroupJoinResponseHandler, which reads this object's package-visible fields for the activity,
 * server requests, join callback and state. onFailure is empty, so when authentication fails this
 * class reports nothing to groupJoinCallback.
 */
package com.lannotor.pillpopper.android.view;

import com.google.gson.JsonObject;
import com.lannotor.pillpopper.android.BaseActivity;
import com.lannotor.pillpopper.android.util.ApiClient;
import com.lannotor.pillpopper.model.State;

class GroupJoinAuthCallback implements ServerRequests.RegistrationCallback {

    final ServerRequests       serverRequests;
    final String               serverName;
    final BaseActivity         activity;
    final JsonObject     requestObject;
    final ServerRequests.GroupJoinCallback groupJoinCallback;
    final State                state;

    @Override
    public void onSuccess(String jwtToken) {
        // The jwtToken argument is not read. The client returned by ApiClient.reinitialize is used
        // at once, and enqueue hands the reply to the response handler asynchronously instead of
        // blocking this callback.
        ApiClient.reinitialize(serverName, activity.getApplicationContext()).getService().postRootRequest(requestObject)
                .enqueue(new GroupJoinResponseHandler(this));
    }


    @Override
    public void onFailure() {
    }

    /**
     * The fields set here must all be in place before onSuccess enqueues the call, because the
     * response handler reads them directly from this instance.
     */
    GroupJoinAuthCallback(
            final ServerRequests serverRequests,
            final String serverName,
            final BaseActivity activity,
            final JsonObject requestObject,
            final ServerRequests.GroupJoinCallback groupJoinCallback,
            final State state) {
        super();
        this.serverRequests = serverRequests;
        this.serverName = serverName;
        this.activity = activity;
        this.requestObject = requestObject;
        this.groupJoinCallback = groupJoinCallback;
        // state may be null; the response handler then skips the sync-preference scan but still
        // goes on to the membership update and onSuccess.
        this.state = state;
    }

}
