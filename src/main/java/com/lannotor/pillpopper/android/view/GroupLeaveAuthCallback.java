/*
 * Turns a successful authentication into a group-leave request. onSuccess rebuilds the API client
 * for the stored server name and posts the stored request object. The reply goes to a
 * GroupLeaveResponseHandler, which reads this object's fields for the activity, server requests,
 * leave callback and state. onFailure is empty, so a failed authentication reports nothing to
 * groupLeaveCallback from here.
 */
package com.lannotor.pillpopper.android.view;

import com.google.gson.JsonObject;
import com.lannotor.pillpopper.android.BaseActivity;
import com.lannotor.pillpopper.android.util.ApiClient;
import com.lannotor.pillpopper.model.State;

class GroupLeaveAuthCallback implements ServerRequests.RegistrationCallback {

    final ServerRequests    serverRequests;
    final String            serverName;
    final BaseActivity      activity;
    final JsonObject  requestObject;
    final ServerRequests.GroupLeaveCallback groupLeaveCallback;
    final State             state;

    @Override
    public void onSuccess(String jwtToken) {
        // jwtToken is not used. The reply is processed asynchronously by the handler built from
        // this object.
        ApiClient.reinitialize(serverName, activity.getApplicationContext()).getService().postRootRequest(requestObject)
                .enqueue(new GroupLeaveResponseHandler(this));
    }


    @Override
    public void onFailure() {
    }

    /**
     * All six fields must be set before onSuccess runs, because the response handler reads them
     * directly.
     */
    GroupLeaveAuthCallback(
            final ServerRequests serverRequests,
            final String serverName,
            final BaseActivity activity,
            final JsonObject requestObject,
            final ServerRequests.GroupLeaveCallback groupLeaveCallback,
            final State state) {
        super();
        this.serverRequests = serverRequests;
        this.serverName = serverName;
        this.activity = activity;
        this.requestObject = requestObject;
        this.groupLeaveCallback = groupLeaveCallback;
        this.state = state;
    }
}
