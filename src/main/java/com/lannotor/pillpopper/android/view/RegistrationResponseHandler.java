package com.lannotor.pillpopper.android.view;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lannotor.pillpopper.android.util.AppLog;
import com.lannotor.pillpopper.android.util.AppUtils;
import com.lannotor.pillpopper.model.UpdateSupportMessages;

import org.json.JSONException;
import org.json.JSONObject;

import resources.AppResources;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Turns the registration reply into calls on supportMessagesCallback. Every outcome except a 401,
 * a detached account or a JSON parse error dismisses the progress dialog first.
 */
class RegistrationResponseHandler implements Callback<JsonObject>
{
    final RegistrationUserCallback callback;

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        // A 401 only offers a retry. The progress dialog stays up and supportMessagesCallback is
        // not called.
        if (response != null && response.code() == 401) {
            AppUtils.showRetryDialog(callback.activity);
        } else {
            try {
                if (response.body() == null) {
                    callback.serverRequests.dismissProgressDialog();
                    // onFailure fires now and again when the user confirms the error dialog, so
                    // listeners see it twice on this path.
                    callback.supportMessagesCallback.onFailure();
                    DialogHelper.showConfirmById(callback.activity, AppResources.StringIds.GENERIC_ERROR, callback.supportMessagesCallback::onFailure);
                } else {
                    JSONObject response1 = new JSONObject(response.body().toString());
                    // If "pillpopperResponse" is missing, getJSONObject throws JSONException. That
                    // lands in the catch below, with no callback and the dialog still showing.
                    final JSONObject pillpopperResponse = response1.getJSONObject("pillpopperResponse");
                    AppLog.log("u are looking for this" + pillpopperResponse.toString());
                    // A detached account flags the warning and terminates the app
                    if (AppUtils.hasNonNull(pillpopperResponse, "detached")) {
                        // Only a value of exactly 1 counts. handleDetached runs before the warning
                        // flag is saved, and System.exit ends the process, so nothing below runs.
                        if (pillpopperResponse.getInt("detached") == 1) {
                            AppLog.log("Got detatched indication! Self-destructing.");
                            callback.appContext.handleDetached();
                            callback.appContext.getSettings().setDetachedWarning(true);
                            System.exit(0);
                        }
                    }

                    final String response_string = pillpopperResponse.toString();
                    String response2 = "Res----   "+ pillpopperResponse.toString();

                    Gson gson = new Gson();
                    // Gson maps the inner pillpopperResponse object, not the whole body, onto
                    // UpdateSupportMessages.
                    final UpdateSupportMessages updateSupportMessages = gson.fromJson(response_string, UpdateSupportMessages.class);

                    // A null parse result only dismisses the dialog; no callback fires.
                    if (updateSupportMessages == null) {
                        callback.serverRequests.dismissProgressDialog();
                    } else if (updateSupportMessages.getStatus().equals(100)) {
                        callback.serverRequests.dismissProgressDialog();
                        callback.supportMessagesCallback.onSuccess10(updateSupportMessages);
                    } else {
                        callback.serverRequests.dismissProgressDialog();
                        DialogHelper.showConfirmDialog(callback.activity, updateSupportMessages.getMessage(),
                                callback.supportMessagesCallback::onFailure);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        callback.serverRequests.dismissProgressDialog();
        callback.supportMessagesCallback.onFailure();
        DialogHelper.showConfirmById(callback.activity, AppResources.StringIds.GENERIC_ERROR, callback.supportMessagesCallback::onFailure);
    }

    RegistrationResponseHandler(final RegistrationUserCallback callback)
    {
        this.callback = callback;
    }
}
