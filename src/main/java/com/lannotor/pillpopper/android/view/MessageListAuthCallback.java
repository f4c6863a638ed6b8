/*
 * Turns a successful authentication into a support-message list request. onSuccess rebuilds the
 * API client for the stored server name and sends the stored request object through
 * getSupportMessages. The reply goes to a MessageListResponseHandler, which reads this object's
 * fields. appContext is kept so the handler can reset state on a detached reply. onFailure is
 * empty, so messageListCallback hears nothing when authentication fails.
 */
package com.lannotor.pillpopper.android.view;

import com.google.gson.JsonObject;
import com.lannotor.pillpopper.android.BaseActivity;
import com.lannotor.pillpopper.android.util.ApiClient;
import com.lannotor.pillpopper.android.util.AppContext;

class MessageListAuthCallback implements ServerRequests.RegistrationCallback {

    final ServerRequests            serverRequests;
    final String                    serverName;
    final BaseActivity activity;
    final JsonObject          requestObject;
    final AppContext                appContext;
    final ServerRequests.MessageListCallback messageListCallback;

    @Override
    public void onSuccess(String jwtToken) {
        // The token argument is unused. The request goes through getSupportMessages, not the
        // root-request calls used by login and the group requests.
        ApiClient.reinitialize(serverName, activity.getApplicationContext()).getService().getSupportMessages(requestObject)
                .enqueue(new MessageListResponseHandler(this));
    }


    @Override
    public void onFailure() {
    }

    /**
     * The response handler reads these fields directly, so all of them must be set before
     * onSuccess enqueues the call.
     */
    MessageListAuthCallback(final ServerRequests serverRequests,
                            final String serverName,
                            final BaseActivity activity,
                            final JsonObject requestObject,
                            final AppContext appContext,
                            final ServerRequests.MessageListCallback messageListCallback) {
        super();
        this.serverRequests = serverRequests;
        this.serverName = serverName;
        this.activity = activity;
        this.requestObject = requestObject;
        this.appContext = appContext;
        this.messageListCallback = messageListCallback;
    }
}
