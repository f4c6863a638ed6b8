/*
 * Handles the server's reply to a group-join request. A 401 only shows the retry dialog. A missing
 * body or a transport failure reports failure. Otherwise the pillpopperResponse object is decoded
 * into a group-join result. For a Success result with a state present, known keys in the
 * syncPreferences array are copied into that state before membership is updated and the join
 * callback is told the result. Every collaborator comes from the GroupJoinAuthCallback passed to
 * the constructor.
 */
package com.lannotor.pillpopper.android.view;

import com.google.gson.JsonObject;
import com.lannotor.pillpopper.android.util.AppLog;
import com.lannotor.pillpopper.android.util.AppUtils;
import com.lannotor.pillpopper.model.Group;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lannotor.pillpopper.R;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class GroupJoinResponseHandler implements Callback<JsonObject> {

    /**
     * Supplies the activity, progress-dialog owner, join callback and state used by every branch
     * below.
     */
    final GroupJoinAuthCallback authCallback;

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        // When code() returns 401 only the retry dialog is shown, and neither groupJoinCallback
        // method runs.
        if(response != null && response.code() == 401) {
            AppUtils.showRetryDialog(this.authCallback.activity);
        } else {
            try {
                // With no body() value, groupJoinCallback.onFailure runs now and is also the confirm
                // action of the error dialog.
                if (response.body() == null) {
                    this.authCallback.serverRequests.dismissProgressDialog();
                    this.authCallback.groupJoinCallback.onFailure();
                    DialogHelper.showConfirmById(this.authCallback.activity, R.string.genericError,
                            this.authCallback.groupJoinCallback::onFailure);
                    return;
                }
                // Everything below reads from the "pillpopperResponse" object; if it is missing,
                // the JSONException is reported as a failure.
                JSONObject response_obj = new JSONObject(response.body().toString()).getJSONObject("pillpopperResponse");
                // The "groupJoin" field is read with null as the third argument; a null result
                // falls through to the failure branch further down.
                Group.GroupJoinResult res = Group.groupJoinResultMarshaller.read(response_obj,"groupJoin", null);
                // Preferences are applied only for a Success result with a non-null state; any
                // other non-null result skips straight to the membership update.
                if(res == Group.GroupJoinResult.Success && this.authCallback.state != null) {
                    // This inner catch takes any exception. A bad entry stops the scan, but
                    // entries applied before it stay applied, and the membership update and
                    // onSuccess still run.
                    try {
                        AppLog.log("DoseHistoryDays-----context-----" + this.authCallback.state.getDoseHistoryDays());
                        JSONArray syncJson = AppUtils.optJSONArray(response_obj, "syncPreferences");
                        if (syncJson != null) {
                            for (int i = 0; i < syncJson.length(); i++) {
                                JSONObject jsonObject = syncJson.getJSONObject(i);
                                // getString throws if an entry has no "key", which ends the scan
                                // through the inner catch. Entries with keys other than the three
                                // tested here are ignored.
                                String key = jsonObject.getString("key");
                                if (key.equals("doseHistoryDays")) {
                                    String value = jsonObject.getString("value");
                                    // A null or empty value leaves the current setting unchanged.
                                    if (value != null && !value.equals("")) {
                                        // The text is parsed as a double and rounded, so "7.6"
                                        // stores 8 and "30" stores 30. Non-numeric text throws
                                        // NumberFormatException, which the inner catch absorbs.
                                        double doubleValue = Double.parseDouble(value);
                                        this.authCallback.state.setDoseHistoryDays(Math.round(doubleValue));
                                        AppLog.log("DoseHistoryDays----------" + this.authCallback.state.getDoseHistoryDays());

                                    }
                                }

                                if (key.equals("showActionInNotification")) {
                                    String value = jsonObject.getString("value");
                                    if (value != null && !value.equals("")) {
                                        // Boolean.valueOf gives true only for "true" in any letter
                                        // case. Any other non-empty text, such as "yes" or "1",
                                        // stores false.
                                        this.authCallback.state.setShowActionInNotification(Boolean.valueOf(value));
                                        AppLog.log("showActionInNotification----------" + this.authCallback.state.getShowActionInNotification());
                                    }
                                }

                                if (key.equals("earlyDoseWarning")) {
                                    String value = jsonObject.getString("value");
                                    if (value != null && !value.equals("")) {
                                        // Parsed the same way as showActionInNotification, so only
                                        // "true" in any letter case turns the early-dose warning
                                        // on.
                                        this.authCallback.state.setWarnOnEarlyDose(Boolean.valueOf(value));
                                        AppLog.log("earlyDoseWarning----------" + this.authCallback.state.getWarnOnEarlyDose());
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // The exception is only printed, and the state may already be partly
                        // updated.
                        e.printStackTrace();
                    }
                }
                // Any non-null result, not only Success, updates membership and is reported
                // through onSuccess.
                if(res != null) {
                    // Membership is updated before onSuccess, so the callback runs after the state
                    // has been changed.
                    Group._maybeUpdateMembership(this.authCallback.state, response_obj);
                    this.authCallback.groupJoinCallback.onSuccess(res);
                } else {
                    AppLog.log("Server returned GroupJoin response that did not have a valid groupJoin field");
                    this.authCallback.groupJoinCallback.onFailure();
                }
            } catch(JSONException e) {
                // Reached when the body has no "pillpopperResponse" object or is not valid JSON;
                // the progress dialog is closed before failure is reported.
                e.printStackTrace();
                this.authCallback.serverRequests.dismissProgressDialog();
                this.authCallback.groupJoinCallback.onFailure();
            }
        }
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        // As with a missing body, groupJoinCallback.onFailure runs at once and runs again if the
        // user confirms the error dialog.
        this.authCallback.serverRequests.dismissProgressDialog();
        this.authCallback.groupJoinCallback.onFailure();
        DialogHelper.showConfirmById(this.authCallback.activity, R.string.genericError,
                this.authCallback.groupJoinCallback::onFailure);
    }

    /**
     * The handler keeps only a reference to the auth callback, so later changes to that object's
     * state are seen here.
     */
    GroupJoinResponseHandler(final GroupJoinAuthCallback authCallback) {
        this.authCallback = authCallback;
    }
}
