/*
 * Maps the Retrofit reply to the accept request onto acceptMedFriendCallback. A 401 goes to a
 * retry dialog. Any other reply is reparsed with org.json, and a detached flag of 1 ends the
 * process. Otherwise Gson maps the whole reply to MedFriendResponse. Every path except the 401 and
 * the exit dismisses the progress dialog and then calls onError or onSuccess exactly once.
 */
package com.lannotor.pillpopper.android.view;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lannotor.pillpopper.android.util.AppLog;
import com.lannotor.pillpopper.android.util.AppUtils;
import com.lannotor.pillpopper.model.MedFriendResponse;

import org.json.JSONException;
import org.json.JSONObject;

import com.lannotor.pillpopper.R;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Turns the accept reply into calls on acceptMedFriendCallback. Failures go through onError with
 * a message text, and this handler shows no dialog of its own.
 */
class AcceptMedFriendResponseHandler implements Callback<JsonObject> {
    /**
     * The request object that built this handler. It supplies the activity, the progress-dialog
     * owner, the app context and the outcome callback.
     */
    final AcceptMedFriendRequestCallback callback;

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        // On a 401 the progress dialog stays open and neither onError nor onSuccess is called. The
        // retry dialog is the only reaction.
        if (response != null && response.code() == 401) {
            AppUtils.showRetryDialog(callback.activity);
        } else {
            try {
                if (response.body() == null) {
                    callback.serverRequests.dismissProgressDialog();
                    callback.acceptMedFriendCallback.onError(callback.activity.getString(R.string.GENERIC_ERROR));
                } else {
                    // The Gson body is turned back into text and parsed again with org.json. Here
                    // a malformed shape surfaces as JSONException.
                    JSONObject response1 = new JSONObject(response.body().toString());
                    final MedFriendResponse medFriendResponse = new Gson().fromJson(response1.toString(), MedFriendResponse.class);
                    // Gson has already mapped the reply at this point. If this key is missing,
                    // getJSONObject throws, and the catch sends the generic error text to onError.
                    final JSONObject pillpopperResponse = response1.getJSONObject("pillpopperResponse");
                    // A detached account flags the warning and terminates the app
                    if (AppUtils.hasNonNull(pillpopperResponse, "detached")) {
                        // A detached value that org.json cannot read as an int also throws
                        // JSONException and ends in the generic error.
                        if (pillpopperResponse.getInt("detached") == 1) {
                            AppLog.log("Got detatched indication! Self-destructing.");
                            callback.appContext.resetState();
                            callback.appContext.getState().setDetachedWarning(true);
                            System.exit(0);
                        }
                    }



                    // No status is checked here. Any non-null parse result goes to onSuccess, so
                    // callers must inspect it themselves.
                    if (medFriendResponse == null) {
                        callback.serverRequests.dismissProgressDialog();
                        callback.acceptMedFriendCallback.onError(callback.activity.getString(R.string.GENERIC_ERROR));
                    } else {
                        callback.serverRequests.dismissProgressDialog();
                        callback.acceptMedFriendCallback.onSuccess(medFriendResponse);
                    }
                }
            } catch (JSONException e) {
                // Every JSON shape error ends here. The progress dialog closes and onError gets
                // the GENERIC_ERROR resource string.
                e.printStackTrace();
                callback.serverRequests.dismissProgressDialog();
                callback.acceptMedFriendCallback.onError(callback.activity.getString(R.string.GENERIC_ERROR));
            }
        }
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        callback.serverRequests.dismissProgressDialog();
        // Throwable.getMessage may return null, so onError can receive null.
        callback.acceptMedFriendCallback.onError(t.getMessage());
    }

    AcceptMedFriendResponseHandler(final AcceptMedFriendRequestCallback callback) {
        this.callback = callback;
    }
}
