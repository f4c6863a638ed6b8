/*
 * Maps the group-info reply onto groupInfoCallback. A 401 goes to a retry dialog. Any other reply
 * is reparsed with org.json, the nested groupInfo object is taken out, and a detached flag of 1
 * ends the process. Group.parseJSON then builds the result, which is always delivered through
 * onSuccess, either as the parsed group or as NoSuchGroup. A null body or a transport failure
 * calls onFailure and shows a generic confirm dialog.
 */
package com.lannotor.pillpopper.android.view;

import com.google.gson.JsonObject;
import com.lannotor.pillpopper.android.util.AppLog;
import com.lannotor.pillpopper.android.util.AppUtils;
import com.lannotor.pillpopper.model.Group;

import org.json.JSONException;
import org.json.JSONObject;

import com.lannotor.pillpopper.R;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class GroupInfoResponseHandler implements Callback<JsonObject> {
    /**
     * The request object that created this handler. It provides the activity, the progress-dialog
     * owner, the app context and groupInfoCallback.
     */
    final GroupInfoRequestCallback callback;

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        // On a 401 only the retry dialog appears. The progress dialog is left open and
        // groupInfoCallback is not called.
        if (response != null && response.code() == 401) {
            AppUtils.showRetryDialog(callback.activity);
        } else {
            try {
                if (response.body() == null) {
                    callback.serverRequests.dismissProgressDialog();
                    // onFailure runs now and runs again when the user confirms the generic dialog.
                    callback.groupInfoCallback.onFailure();
                    DialogHelper.showConfirmById(callback.activity, R.string.GENERIC_ERROR, callback.groupInfoCallback::onFailure);
                } else {
                    JSONObject response1 = new JSONObject(response.body().toString());
                    final JSONObject pillpopperResponse = response1.getJSONObject("pillpopperResponse");
                    // "groupInfo" is read before the detached check. If it is missing,
                    // JSONException skips the detached handling and reports a failure.
                    final JSONObject groupInfoResp = pillpopperResponse.getJSONObject("groupInfo");
                    // Logs the whole pillpopperResponse, including the groupInfo object.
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


                    // Parsing happens only after the detached check, so a detached account exits
                    // before any group is built.
                    final Group group = Group.parseJSON(groupInfoResp);

                    // When parseJSON returns null, the caller gets Group.NoSuchGroup through
                    // onSuccess, so callers must check for that value.
                    if (group == null) {
                        callback.serverRequests.dismissProgressDialog();
                        callback.groupInfoCallback.onSuccess(new Group.NoSuchGroup());
                    } else {
                        callback.serverRequests.dismissProgressDialog();
                        callback.groupInfoCallback.onSuccess(group);
                    }
                }

            } catch (JSONException e) {
                // Unlike a null body, a JSON shape error calls onFailure just once and shows no
                // confirm dialog.
                e.printStackTrace();
                callback.serverRequests.dismissProgressDialog();
                callback.groupInfoCallback.onFailure();
            }
        }
    }

    /**
     * A transport failure calls onFailure immediately and again when the user confirms the generic
     * dialog.
     */
    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        callback.serverRequests.dismissProgressDialog();
        callback.groupInfoCallback.onFailure();
        DialogHelper.showConfirmById(callback.activity, R.string.GENERIC_ERROR, callback.groupInfoCallback::onFailure);
    }

    GroupInfoResponseHandler(final GroupInfoRequestCallback callback) {
        this.callback = callback;
    }
}
