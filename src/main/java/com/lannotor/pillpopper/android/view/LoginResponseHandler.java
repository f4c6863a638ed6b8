package com.lannotor.pillpopper.android.view;

import com.google.gson.Gson;
import com.google.gson.n_2;
import com.lannotor.pillpopper.android.DrugListActivityBase;
import com.lannotor.pillpopper.android.util.AppLog;
import com.lannotor.pillpopper.android.util.AppUtils;
import com.lannotor.pillpopper.android.util.DoseCastPreferences;
import com.lannotor.pillpopper.model.LoginResponse;

import org.json.JSONException;
import org.json.JSONObject;

import resources.AppResources;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback for the registerUser request made by LoginAuthCallback.
 */
class LoginResponseHandler implements Callback<n_2> {
    final LoginAuthCallback authCallback;

    @Override
    public void onResponse(Call<n_2> call, Response<n_2> response) {
        // The sync progress dialog is cancelled first, so it closes on every outcome, including
        // 401.
        DialogHelper.cancelDialog(DrugListActivityBase.syncProgressDialog);
        if(response != null && response.b() == 401) {
            AppUtils.showRetryDialog(this.authCallback.activity);
        } else {
            try {
                JSONObject response_obj = new JSONObject(response.a().toString()).getJSONObject("pillpopperResponse");

                if (AppUtils.hasNonNull(response_obj, "detached")) {
                    int detached = response_obj.getInt("detached");

                    // State is reset and the detached warning is saved before System.exit, because
                    // nothing after exit runs.
                    if (detached == 1) {
                        AppLog.log("Got detatched indication! Self-destructing.");
                        this.authCallback.appContext.resetAppState();
                        this.authCallback.appContext.getPreferences().setDetachedWarning(true);
                        System.exit(0);
                    }
                }
                JSONObject loginObject = response_obj;
                Gson gson = new Gson();
                LoginResponse loginResponse = gson.fromJson(loginObject.toString(), LoginResponse.class);

                // A reply without a user id is treated like an unreadable one and shows the
                // generic error.
                if (loginResponse != null && loginResponse.getUserId() != null) {
                    if (loginResponse.getStatusCode().equals(100)) {
                        DoseCastPreferences sharedDataManager = new DoseCastPreferences(this.authCallback.activity);

                        // Preferences are written before onSuccess8, so the callback sees the
                        // profile status and email verified flag already stored.
                        sharedDataManager.setProfileStatus(true);
                        sharedDataManager.setEmailVerified(loginResponse.getActivated());
                        this.authCallback.serverRequests.dismissProgressDialog();
                        this.authCallback.loginCallback.onSuccess8(loginResponse);
                    } else {
                        this.authCallback.serverRequests.dismissProgressDialog();
                        // loginCallback.onFailure runs only when the user confirms the dialog
                        // showing the server message.
                        DialogHelper.showConfirmDialog(this.authCallback.activity, loginResponse.getMessage(),this.authCallback.loginCallback::onFailure);
                    }
                } else {
                    this.authCallback.serverRequests.dismissProgressDialog();
                    DialogHelper.showConfirmById(this.authCallback.activity, AppResources.StringIds.genericError,
                            this.authCallback.loginCallback::onFailure);
                }
            } catch (JSONException j_e) {
                // A JSONException is only printed; no dialog or callback follows.
                j_e.printStackTrace();
            }
        }

    }

    @Override
    public void onFailure(Call<n_2> call, Throwable t) {
        this.authCallback.serverRequests.dismissProgressDialog();
        DialogHelper.showConfirmById(this.authCallback.activity, AppResources.StringIds.genericError,
                this.authCallback.loginCallback::onFailure);
    }

    LoginResponseHandler(final LoginAuthCallback authCallback) {
        this.authCallback = authCallback;
    }
}
