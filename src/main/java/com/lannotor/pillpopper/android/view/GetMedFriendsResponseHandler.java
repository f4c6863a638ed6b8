/*
 * Maps the friend-list reply onto medFriendsCallback. A 401 goes to a retry dialog. Any other
 * reply is reparsed with org.json, and a detached flag of 1 ends the process. The whole reply is
 * then mapped by Gson to GetMedFriends. Unlike the accept and delete handlers, this one checks
 * errorText: a non-null value shows that text in a dialog. Failures call onFailure at once and
 * then show a confirm dialog whose action calls onFailure again.
 */
package com.lannotor.pillpopper.android.view;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lannotor.pillpopper.android.util.AppLog;
import com.lannotor.pillpopper.android.util.AppUtils;
import com.lannotor.pillpopper.model.GetMedFriends;

import org.json.JSONException;
import org.json.JSONObject;

import com.lannotor.pillpopper.R;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class GetMedFriendsResponseHandler implements Callback<JsonObject> {
    /**
     * The request object that created this handler. It supplies the activity, the progress-dialog
     * owner, the app context and medFriendsCallback.
     */
    final GetMedFriendsRequestCallback callback;

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        // On a 401 the progress dialog stays up and medFriendsCallback gets no call.
        if (response != null && response.code() == 401) {
            AppUtils.showRetryDialog(callback.activity);
        } else {
            try {
                if (response.body() == null) {
                    callback.serverRequests.dismissProgressDialog();
                    // onFailure runs now and runs again when the user confirms the dialog below.
                    // Callers must tolerate two calls for one failure.
                    callback.medFriendsCallback.onFailure();
                    DialogHelper.showConfirmById(callback.activity, R.string.GENERIC_ERROR, callback.medFriendsCallback::onFailure);
                } else {
                    JSONObject response1 = new JSONObject(response.body().toString());
                    // The whole reply is mapped to GetMedFriends before pillpopperResponse is
                    // read. A missing key therefore fails only at the next line.
                    final GetMedFriends getMedFriends = new Gson().fromJson(response1.toString(), GetMedFriends.class);
                    final JSONObject pillpopperResponse = response1.getJSONObject("pillpopperResponse");
                    // A detached account flags the warning and terminates the app
                    if (AppUtils.hasNonNull(pillpopperResponse, "detached")) {
                        if (pillpopperResponse.getInt("detached") == 1) {
                            AppLog.log("Got detatched indication! Self-destructing.");
                            callback.appContext.resetState();
                            callback.appContext.getState().setDetachedWarning(true);
                            System.exit(0);
                        }
                    }


                    if (getMedFriends == null) {
                        callback.serverRequests.dismissProgressDialog();
                        callback.medFriendsCallback.onFailure();
                        DialogHelper.showConfirmById(callback.activity, R.string.GENERIC_ERROR, callback.medFriendsCallback::onFailure);
                    } else if (getMedFriends.getPillpopperResponse().getErrorText() != null) {
                        callback.serverRequests.dismissProgressDialog();
                        callback.medFriendsCallback.onFailure();
                        DialogHelper.showConfirmDialog(callback.activity, getMedFriends.getPillpopperResponse().getErrorText(), callback.medFriendsCallback::onFailure);
                    } else {
                        callback.serverRequests.dismissProgressDialog();
                        // Only a reply with no errorText reaches onSuccess.
                        callback.medFriendsCallback.onSuccess(getMedFriends);
                    }
                }
            } catch (JSONException e) {
                // A JSON shape error is handled like a null body: the dialog closes, onFailure
                // runs, and the generic confirm dialog appears.
                e.printStackTrace();
                callback.serverRequests.dismissProgressDialog();
                callback.medFriendsCallback.onFailure();
                DialogHelper.showConfirmById(callback.activity, R.string.GENERIC_ERROR, callback.medFriendsCallback::onFailure);
            }
        }

    }

    /**
     * A transport failure follows the same pattern as a null body: onFailure runs immediately and
     * again after the user confirms.
     */
    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        callback.serverRequests.dismissProgressDialog();
        callback.medFriendsCallback.onFailure();
        DialogHelper.showConfirmById(callback.activity, R.string.GENERIC_ERROR, callback.medFriendsCallback::onFailure);
    }

    GetMedFriendsResponseHandler(final GetMedFriendsRequestCallback callback) {
        this.callback = callback;
    }
}
