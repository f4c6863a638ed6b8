/*
 * Handles the support-message list reply. A 401 shows the retry dialog. A missing body, a
 * transport failure or any JSON error closes the progress dialog and passes the generic error text
 * to messageListCallback.onError. Otherwise the "result" object is checked entry by entry, the
 * detached flag is acted on, and the whole pillpopperResponse is decoded with Gson into a
 * MessageSupportResponse. Status 100 goes to onSuccess, and any other status sends the server's
 * message to onError.
 */
package com.lannotor.pillpopper.android.view;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lannotor.pillpopper.android.util.AppLog;
import com.lannotor.pillpopper.android.util.AppUtils;
import com.lannotor.pillpopper.model.MessageSupportResponse;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lannotor.pillpopper.R;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class MessageListResponseHandler implements Callback<JsonObject> {
    /**
     * Provides the activity, app context, progress-dialog owner and message-list callback.
     */
    final MessageListAuthCallback authCallback;

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        AppLog.log("response is :" + response.toString());
        // On 401 from code() only the retry dialog is shown, and messageListCallback is not called.
        if(response.code() == 401) {
            AppUtils.showRetryDialog(this.authCallback.activity);
        } else if (response.body() == null) {
            this.authCallback.serverRequests.dismissProgressDialog();
            this.authCallback.messageListCallback.onError(authCallback.activity.getString(R.string.genericError));
        } else {
            try {
                JSONObject response_obj = new JSONObject(response.body().toString()).getJSONObject("pillpopperResponse");
                // A reply without a "result" object throws JSONException and ends in the generic
                // error.
                JSONObject result = response_obj.getJSONObject("result");
                // Every value under "result" must be an array whose items all hold "supportId";
                // otherwise a JSONException ends handling with a generic error.
                Iterator keys = result.keys();
                while (keys.hasNext()) {
                    String keyValue = (String) keys.next();
                    JSONArray jasonarray = result.getJSONArray(keyValue);
                    for (int i = 0; i < jasonarray.length(); i++) {
                        JSONObject jsonObject = jasonarray.getJSONObject(i);
                        String id = jsonObject.getString("supportId");
                    }
                    // Logs each array after all its items have passed the supportId check.
                    AppLog.log("id is " + jasonarray.toString());
                }
                // The detached check runs only after the "result" check, so a malformed array
                // throws before a detached reply can reset state.
                if (AppUtils.hasNonNull(response_obj, "detached")) {
                    int detached = response_obj.getInt("detached");

                    // A value of 1 clears state, sets the detached warning and exits the process,
                    // so no callback runs. Other values continue.
                    if (detached == 1) {
                        AppLog.log("Got detatched indication! Self-destructing.");
                        this.authCallback.appContext.resetState();
                        this.authCallback.appContext.getState().setDetachedWarning(true);
                        System.exit(0);
                    }
                }
                JSONObject loginObject = response_obj;
                Gson gson = new Gson();
                // Gson decodes the whole pillpopperResponse object, including "result", into
                // MessageSupportResponse.
                MessageSupportResponse loginResponse = gson.fromJson(loginObject.toString(), MessageSupportResponse.class);

                if (loginResponse != null) {
                    // Only status 100 counts as success; any other status passes the server
                    // message to onError.
                    if (loginResponse.getStatus().equals(100)) {
                        this.authCallback.serverRequests.dismissProgressDialog();
                        this.authCallback.messageListCallback.onSuccess(loginResponse);
                    } else {
                        this.authCallback.serverRequests.dismissProgressDialog();
                        this.authCallback.messageListCallback.onError(loginResponse.getMessage());
                    }
                } else {
                    this.authCallback.serverRequests.dismissProgressDialog();
                    // Reached only when Gson returns null for the object.
                    this.authCallback.messageListCallback.onError(authCallback.activity.getString(R.string.genericError));
                }
            } catch (JSONException j_e) {
                // Covers a missing "pillpopperResponse", a missing "result", a non-array entry or
                // an item without "supportId".
                j_e.printStackTrace();
                this.authCallback.serverRequests.dismissProgressDialog();
                this.authCallback.messageListCallback.onError(authCallback.activity.getString(R.string.genericError));
            }
        }

    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        // A transport failure produces the same generic error text as a parse failure.
        this.authCallback.serverRequests.dismissProgressDialog();
        this.authCallback.messageListCallback.onError(authCallback.activity.getString(R.string.genericError));
    }

    /**
     * Stores the auth callback whose fields all branches read.
     */
    MessageListResponseHandler(final MessageListAuthCallback authCallback) {
        this.authCallback = authCallback;
    }
}
