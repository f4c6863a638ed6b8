/*
 * Handles the reply to a group-leave request. A 401 shows the retry dialog. A missing body or a
 * transport failure reports failure and shows a generic error dialog whose confirm action does
 * nothing more. Otherwise the "groupLeave" result inside pillpopperResponse decides between
 * onSuccess and onFailure. Unlike the join reply, no sync preferences are read.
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

class GroupLeaveResponseHandler implements Callback<JsonObject>{

    /**
     * Provides the activity, progress-dialog owner, leave callback and state.
     */
    final GroupLeaveAuthCallback authCallback;

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        // On 401 from code() only the retry dialog appears, and groupLeaveCallback is not called.
        if(response != null && response.code() == 401) {
            AppUtils.showRetryDialog(this.authCallback.activity);
        } else {
            // groupLeaveCallback.onFailure runs immediately; confirming the error dialog only
            // closes it.
            if (response.body() == null) {
                this.authCallback.serverRequests.dismissProgressDialog();
                this.authCallback.groupLeaveCallback.onFailure();
                DialogHelper.showConfirmById(this.authCallback.activity, R.string.genericError,
                        () -> {});
                return;
            }
            try {
                // A body without a "pillpopperResponse" object throws JSONException, which the
                // catch below turns into a failure.
                JSONObject response_obj = new JSONObject(response.body().toString()).getJSONObject("pillpopperResponse");

                // Null is passed as the third argument; a null result is reported as failure, and
                // in that case the progress dialog is not closed here.
                Group.GroupLeaveResult res = Group.groupLeaveResultMarshaller.read(response_obj,"groupLeave", null);
                if(res != null) {
                    // Membership is updated from the same response object before the callback is
                    // told of the result.
                    Group._maybeUpdateMembership(this.authCallback.state, response_obj);
                    this.authCallback.groupLeaveCallback.onSuccess(res);
                } else {
                    AppLog.log("Server returned GroupLeave response that did not have a valid groupLeave field");
                    this.authCallback.groupLeaveCallback.onFailure();
                }
            } catch(JSONException e) {
                // A JSONException is printed, the progress dialog is closed and the failure is reported.
                e.printStackTrace();
                this.authCallback.serverRequests.dismissProgressDialog();
                this.authCallback.groupLeaveCallback.onFailure();
            }
        }
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        // groupLeaveCallback.onFailure runs once, immediately. The dialog's confirm action is
        // empty, unlike the join handler, which calls onFailure again on confirm.
        this.authCallback.serverRequests.dismissProgressDialog();
        this.authCallback.groupLeaveCallback.onFailure();
        DialogHelper.showConfirmById(this.authCallback.activity, R.string.genericError,
                () -> {});
    }

    /**
     * Stores the auth callback whose fields all branches use.
     */
    GroupLeaveResponseHandler(final GroupLeaveAuthCallback authCallback) {
        this.authCallback = authCallback;
    }
}
