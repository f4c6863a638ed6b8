/*
 * Maps the pharmacy-send reply onto supportMessagesCallback. A 401 goes to a retry dialog. Any
 * other reply is reparsed with org.json, and a detached flag of 1 ends the process. Only the
 * pillpopperResponse object is mapped by Gson to UpdateSupportMessages. Success needs status 100,
 * message SUCCESS and sentToPharmacy true. Every other outcome closes the progress dialog and
 * shows a confirm dialog whose action calls onFailure once.
 */
package com.lannotor.pillpopper.android.view;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lannotor.pillpopper.android.util.AppLog;
import com.lannotor.pillpopper.android.util.AppUtils;
import com.lannotor.pillpopper.model.UpdateSupportMessages;

import org.json.JSONException;
import org.json.JSONObject;

import com.lannotor.pillpopper.R;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class PharmacySendResponseHandler implements Callback<JsonObject> {
    /**
     * The request object that created this handler. It supplies the activity, the progress-dialog
     * owner, the app context and supportMessagesCallback.
     */
    final PharmacySendCallback callback;

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        // On a 401 the progress dialog stays up and supportMessagesCallback is not called.
        if (response != null && response.code() == 401) {
            AppUtils.showRetryDialog(callback.activity);
        } else {
            try {
                if (response.body() == null) {
                    callback.serverRequests.dismissProgressDialog();
                    DialogHelper.showConfirmById(callback.activity, R.string.GENERIC_ERROR, callback.supportMessagesCallback::onFailure);
                    // The early return keeps the null body from reaching the JSON parsing below.
                    return;
                }
                JSONObject response1 = new JSONObject(response.body().toString());
                // If "pillpopperResponse" is missing, JSONException goes to the catch below,
                // which dismisses the dialog and reports the failure.
                final JSONObject pillpopperResponse = response1.getJSONObject("pillpopperResponse");
                // Logs the full inner response before the detached check.
                AppLog.log("u are looking for this" + pillpopperResponse.toString());
                // A detached account flags the warning and terminates the app
                if (AppUtils.hasNonNull(pillpopperResponse, "detached")) {
                    if (pillpopperResponse.getInt("detached") == 1) {
                        AppLog.log("Got detatched indication! Self-destructing.");
                        callback.appContext.resetState();
                        callback.appContext.getState().setDetachedWarning(true);
                        System.exit(0);
                    }
                }

                // Gson maps only the inner object, not the whole reply, so UpdateSupportMessages
                // fields match keys inside pillpopperResponse.
                final String response_string = pillpopperResponse.toString();

                Gson gson = new Gson();
                final UpdateSupportMessages updateSupportMessages = gson.fromJson(response_string, UpdateSupportMessages.class);

                if (updateSupportMessages == null) {
                    callback.serverRequests.dismissProgressDialog();
                    DialogHelper.showConfirmById(callback.activity, R.string.GENERIC_ERROR, callback.supportMessagesCallback::onFailure);
                } else if (updateSupportMessages.getStatus().equals(100) && updateSupportMessages.getMessage().equalsIgnoreCase("SUCCESS")) {
                    // Even with status 100 and SUCCESS, a false sentToPharmacy shows the server
                    // message, and the user's confirmation leads to onFailure.
                    if (updateSupportMessages.getResult().getSentToPharmacy() == true) {
                        callback.serverRequests.dismissProgressDialog();
                        callback.supportMessagesCallback.onSuccess(updateSupportMessages);
                    } else {
                        callback.serverRequests.dismissProgressDialog();
                        DialogHelper.showConfirmDialog(callback.activity, updateSupportMessages.getMessage(),
                                callback.supportMessagesCallback::onFailure);
                    }
                } else {
                    callback.serverRequests.dismissProgressDialog();
                    DialogHelper.showConfirmDialog(callback.activity, updateSupportMessages.getMessage(),
                            callback.supportMessagesCallback::onFailure);
                }
            } catch (JSONException e) {
                // A JSON shape error ends with the generic confirm dialog, and onFailure runs only
                // after the user confirms.
                e.printStackTrace();
                callback.serverRequests.dismissProgressDialog();
                DialogHelper.showConfirmById(callback.activity, R.string.GENERIC_ERROR, callback.supportMessagesCallback::onFailure);
            }
        }
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        // A transport failure dismisses the dialog and reports the failure once the user confirms.
        callback.serverRequests.dismissProgressDialog();
        DialogHelper.showConfirmById(callback.activity, R.string.GENERIC_ERROR, callback.supportMessagesCallback::onFailure);
    }

    PharmacySendResponseHandler(final PharmacySendCallback callback) {
        this.callback = callback;
    }
}
