/*
 * Turns a successful authentication into a profile request. onSuccess rebuilds the API client for
 * the stored server name and sends the stored request object through submitRootRequest. The reply
 * goes to a LoginResponseHandler in its auth-callback mode, which reads this object's fields. The
 * appContext is kept so the handler can reset app state when the server reports the device as
 * detached. onFailure is empty.
 */
package com.lannotor.pillpopper.android.view;

import com.google.gson.JsonObject;
import com.lannotor.pillpopper.android.BaseActivity;
import com.lannotor.pillpopper.android.util.ApiClient;
import com.lannotor.pillpopper.android.util.AppContext;

class LoginAuthCallback implements ServerRequests.RegistrationCallback {

    final ServerRequests            serverRequests;
    final String                    serverName;
    final BaseActivity activity;
    final JsonObject          requestObject;
    final AppContext                appContext;
    final ServerRequests.LoginCallback loginCallback;

    @Override
    public void onSuccess(String jwtToken) {
        // jwtToken is not read. This call uses submitRootRequest, where the group requests use
        // postRootRequest.
        ApiClient.reinitialize(serverName, activity.getApplicationContext()).getService().submitRootRequest(requestObject)
                .enqueue(new LoginResponseHandler(this));
    }


    @Override
    public void onFailure() {
    }

    /**
     * Every field is read later by LoginResponseHandler, so none can be left unset when onSuccess
     * runs.
     */
    LoginAuthCallback(final ServerRequests serverRequests,
                      final String serverName,
                      final BaseActivity activity,
                      final JsonObject requestObject,
                      final AppContext appContext,
                      final ServerRequests.LoginCallback loginCallback) {
        super();
        this.serverRequests = serverRequests;
        this.serverName = serverName;
        this.activity = activity;
        this.requestObject = requestObject;
        this.appContext = appContext;
        this.loginCallback = loginCallback;
    }
}
