/*
 * Handles server replies in one of two modes, fixed by which constructor built it: exactly one of
 * authCallback and requester is set and the other is null. Each Retrofit entry point tests
 * requester first and delegates to the requester methods; otherwise it uses authCallback. Both
 * modes parse pillpopperResponse, end the process after resetting state when "detached" is 1, and
 * decode the rest with Gson into a LoginResponse. Status 100 means success; other statuses show
 * the server's message, and confirming that dialog calls onFailure.
 */
package com.lannotor.pillpopper.android.view;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lannotor.pillpopper.android.DrugListActivityBase;
import com.lannotor.pillpopper.android.util.AppLog;
import com.lannotor.pillpopper.android.util.AppUtils;
import com.lannotor.pillpopper.android.util.DoseCastPreferences;
import com.lannotor.pillpopper.model.LoginResponse;

import org.json.JSONException;
import org.json.JSONObject;

import com.lannotor.pillpopper.R;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback for the registerUser request made by LoginAuthCallback (update profile), or
 * for LoginRequester's change-password request. Every outcome of the latter except a 401
 * dismisses the progress dialog before notifying the callback.
 */
class LoginResponseHandler implements Callback<JsonObject> {
    /**
     * Null in requester mode, which is why every entry point checks requester before touching this
     * field.
     */
    final LoginAuthCallback authCallback;

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        // This test must come first; in requester mode authCallback is null and the code below
        // would fail on it.
        if (requester != null) {
            onRequesterResponse(response);
            return;
        }
        // The sync progress dialog is cancelled before the status is checked, so it closes even on
        // a 401.
        DialogHelper.cancelDialog(DrugListActivityBase.syncProgressDialog);
        if(response != null && response.code() == 401) {
            AppUtils.showRetryDialog(this.authCallback.activity);
        } else {
            try {
                // A null body becomes an empty string. Parsing that throws JSONException, which
                // ends in the generic error dialog below.
                JSONObject response_obj = new JSONObject(response.body() == null ? "" : response.body().toString()).getJSONObject("pillpopperResponse");

                if (AppUtils.hasNonNull(response_obj, "detached")) {
                    int detached = response_obj.getInt("detached");

                    // Only a value of 1 triggers the reset. State is cleared, the detached-warning
                    // flag is set, and System.exit(0) ends the process, so no callback or dialog
                    // follows. Any other value continues normally.
                    if (detached == 1) {
                        AppLog.log("Got detatched indication! Self-destructing.");
                        this.authCallback.appContext.resetState();
                        this.authCallback.appContext.getState().setDetachedWarning(true);
                        System.exit(0);
                    }
                }
                JSONObject loginObject = response_obj;
                Gson gson = new Gson();
                // Gson maps the whole pillpopperResponse object onto LoginResponse.
                LoginResponse loginResponse = gson.fromJson(loginObject.toString(), LoginResponse.class);

                // A decoded response without a userId is treated like a parse failure and gets the
                // generic error.
                if (loginResponse != null && loginResponse.getUserId() != null) {
                    // equals(100) compares with a boxed Integer, so 100 is the only status counted
                    // as success.
                    if (loginResponse.getStatusCode().equals(100)) {
                        DoseCastPreferences sharedDataManager = new DoseCastPreferences(this.authCallback.activity);

                        // Preferences are written before onSuccess, so the callback sees the
                        // profile status and email verified flag already stored.
                        sharedDataManager.setProfileStatus(true);
                        sharedDataManager.setEmailVerified(loginResponse.getActivated());
                        this.authCallback.serverRequests.dismissProgressDialog();
                        this.authCallback.loginCallback.onSuccess(loginResponse);
                    } else {
                        this.authCallback.serverRequests.dismissProgressDialog();
                        // The server's own message is shown, and onFailure runs only when the user
                        // confirms the dialog.
                        DialogHelper.showConfirmDialog(this.authCallback.activity, loginResponse.getMessage(),this.authCallback.loginCallback::onFailure);
                    }
                } else {
                    this.authCallback.serverRequests.dismissProgressDialog();
                    DialogHelper.showConfirmById(this.authCallback.activity, R.string.genericError,
                            this.authCallback.loginCallback::onFailure);
                }
            } catch (JSONException j_e) {
                // A JSONException is printed and then shows the generic error.
                j_e.printStackTrace();
                this.authCallback.serverRequests.dismissProgressDialog();
                DialogHelper.showConfirmById(this.authCallback.activity, R.string.genericError,
                        this.authCallback.loginCallback::onFailure);
            }
        }

    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        if (requester != null) {
            onRequesterFailure();
            return;
        }
        this.authCallback.serverRequests.dismissProgressDialog();
        DialogHelper.showConfirmById(this.authCallback.activity, R.string.genericError,
                this.authCallback.loginCallback::onFailure);
    }

    /**
     * Auth-callback mode: requester is set to null explicitly so the entry points take the
     * authCallback path.
     */
    LoginResponseHandler(final LoginAuthCallback authCallback) {
        this.authCallback = authCallback;
        this.requester = null;
    }

  /**
   * Null in auth-callback mode. When set, it supplies the activity, app context, progress-dialog
   * owner and callback for the change-password reply.
   */
  final LoginRequester requester;


  /**
   * Requester mode: authCallback is null, and all handling goes through onRequesterResponse and
   * onRequesterFailure.
   */
  LoginResponseHandler( final LoginRequester requester )
  {
    this.requester = requester;
    this.authCallback = null;
  }

  /** The change-password reply, for LoginRequester. */
  private void onRequesterResponse( Response<JsonObject> response )
  {
    // A 401 leaves the progress dialog open and calls no requester callback.
    if( response != null && response.code() == 401 )
    {
      AppUtils.showRetryDialog( requester.activity );
    }
    else
    {
      try
      {
        // As in the auth path, a null body becomes an empty string, and the resulting
        // JSONException is routed to onRequesterFailure.
        final JSONObject pillpopperResp = new JSONObject( response.body() == null ? "" : response.body().toString() )
            .getJSONObject( "pillpopperResponse" );
        if( AppUtils.hasNonNull( pillpopperResp, "detached" )
            && pillpopperResp.getInt( "detached" ) == 1 )
        {
          AppLog.log( "Got detatched indication! Self-destructing." );
          requester.appContext.resetState();
          requester.appContext.getState().setDetachedWarning( true );
          System.exit( 0 );
        }
        new StringBuilder().append( "Res----   " ).append( pillpopperResp.toString() );
        LoginResponse loginResponse = new Gson().fromJson( pillpopperResp.toString(), LoginResponse.class );

        // Unlike the auth path, there is no userId check; any non-null decode goes on to the
        // status test.
        if( loginResponse == null )
        {
          requester.serverRequests.dismissProgressDialog();
          DialogHelper.showConfirmById( requester.activity, R.string.genericError, requester.callback::onFailure );
        }
        else if( loginResponse.getStatusCode().equals( 100 ) )
        {
          requester.serverRequests.dismissProgressDialog();
          // onSuccess receives the server's message string, not the LoginResponse object.
          requester.callback.onSuccess( loginResponse.getMessage() );
        }
        else
        {
          requester.serverRequests.dismissProgressDialog();
          DialogHelper.showConfirmDialog( requester.activity, loginResponse.getMessage(),
              requester.callback::onFailure );
        }
      }
      catch( JSONException e )
      {
        e.printStackTrace();
        // A parse failure is handled the same way as a transport failure.
        onRequesterFailure();
      }
    }
  }

  /**
   * Shared by transport failures and JSON parse errors: it closes the progress dialog and shows
   * the generic error, whose confirm action calls the requester's onFailure.
   */
  private void onRequesterFailure()
  {
    requester.serverRequests.dismissProgressDialog();
    DialogHelper.showConfirmById( requester.activity, R.string.genericError, requester.callback::onFailure );
  }
}

