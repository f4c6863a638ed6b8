/*
 * Serves two callers, selected by which constructor built it. With a RegistrationUserCallback, the
 * support-message path reads callback. With a RegistrationRequester, the account-creation path
 * reads requester. Each constructor leaves the other field null, and both onResponse and onFailure
 * check requester first. On the requester path, the user's profile fields are decrypted with
 * AppUtils.decryptAes and written into the activity's state before a sync. The dialog is dismissed
 * and success reported only from the sync's completion lambda, in onStateSynced.
 */
package com.lannotor.pillpopper.android.view;

import android.os.SystemClock;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lannotor.pillpopper.android.util.AppLog;
import com.lannotor.pillpopper.android.util.AppUtils;
import com.lannotor.pillpopper.android.util.DoseCastPreferences;
import com.lannotor.pillpopper.model.LoginResponse;
import com.lannotor.pillpopper.model.UpdateSupportMessages;

import org.json.JSONException;
import org.json.JSONObject;

import com.lannotor.pillpopper.R;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Turns the support-message reply into calls on supportMessagesCallback. Every outcome except a
 * 401 or a detached account dismisses the progress dialog first. For
 * RegistrationRequester it handles the account-creation reply instead: on success it stores the
 * returned profile in local state, and it reports success only after a state sync finishes.
 */
class RegistrationResponseHandler implements Callback<JsonObject>
{
    /**
     * Null when this handler was built for a RegistrationRequester. Only the support-message path
     * reads it.
     */
    final RegistrationUserCallback callback;

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        // The requester path runs without the 401 check below. Any non-null body there is parsed
        // as an account-creation reply.
        if (requester != null) {
            onRequesterResponse(response);
            return;
        }
        if (response != null && response.code() == 401) {
            AppUtils.showRetryDialog(callback.activity);
        } else {
            try {
                if (response.body() == null) {
                    callback.serverRequests.dismissProgressDialog();
                    // onFailure runs immediately and again when the user confirms the generic
                    // dialog, so it can fire twice for one null body.
                    callback.supportMessagesCallback.onFailure();
                    DialogHelper.showConfirmById(callback.activity, R.string.GENERIC_ERROR, callback.supportMessagesCallback::onFailure);
                } else {
                    JSONObject response1 = new JSONObject(response.body().toString());
                    // If "pillpopperResponse" is missing, getJSONObject throws JSONException. That
                    // lands in the catch below, which closes the dialog and reports the failure.
                    final JSONObject pillpopperResponse = response1.getJSONObject("pillpopperResponse");
                    AppLog.log("u are looking for this" + pillpopperResponse.toString());
                    // A detached account flags the warning and terminates the app
                    if (AppUtils.hasNonNull(pillpopperResponse, "detached")) {
                        // Only a value of exactly 1 counts. resetState runs before the warning
                        // flag is saved, and System.exit ends the process, so nothing below runs.
                        if (pillpopperResponse.getInt("detached") == 1) {
                            AppLog.log("Got detatched indication! Self-destructing.");
                            callback.appContext.resetState();
                            callback.appContext.getState().setDetachedWarning(true);
                            System.exit(0);
                        }
                    }

                    final String response_string = pillpopperResponse.toString();

                    Gson gson = new Gson();
                    // Gson reads only the inner object, so the fields of UpdateSupportMessages
                    // correspond to keys inside pillpopperResponse.
                    final UpdateSupportMessages updateSupportMessages = gson.fromJson(response_string, UpdateSupportMessages.class);

                    // On this branch only the progress dialog closes, and supportMessagesCallback
                    // is not called.
                    if (updateSupportMessages == null) {
                        callback.serverRequests.dismissProgressDialog();
                    } else if (updateSupportMessages.getStatus().equals(100)) {
                        callback.serverRequests.dismissProgressDialog();
                        callback.supportMessagesCallback.onSuccess(updateSupportMessages);
                    } else {
                        callback.serverRequests.dismissProgressDialog();
                        DialogHelper.showConfirmDialog(callback.activity, updateSupportMessages.getMessage(),
                                callback.supportMessagesCallback::onFailure);
                    }
                }
            } catch (JSONException e) {
                // A JSON shape error calls onFailure once, with no confirm dialog.
                e.printStackTrace();
                callback.serverRequests.dismissProgressDialog();
                callback.supportMessagesCallback.onFailure();
            }
        }
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        // On the requester path a transport failure shows the genericError dialog, and
        // requester.callback.onFailure runs once after the user confirms.
        if (requester != null) {
            onRequesterFailure();
            return;
        }
        callback.serverRequests.dismissProgressDialog();
        callback.supportMessagesCallback.onFailure();
        DialogHelper.showConfirmById(callback.activity, R.string.GENERIC_ERROR, callback.supportMessagesCallback::onFailure);
    }

    /**
     * Used for the support-message flow. Setting requester to null is what selects that path in
     * onResponse and onFailure.
     */
    RegistrationResponseHandler(final RegistrationUserCallback callback)
    {
        this.callback = callback;
        this.requester = null;
    }

  /**
   * Set only by the second constructor. When it is non-null, it routes every reply and failure to
   * the onRequester methods.
   */
  final RegistrationRequester requester;

  /**
   * Used for account creation. callback is null here, so only code on the requester branches may
   * run.
   */
  RegistrationResponseHandler( final RegistrationRequester requester )
  {
    this.requester = requester;
    this.callback = null;
  }

  /** The account-creation reply, for RegistrationRequester. */
  private void onRequesterResponse( Response<JsonObject> response )
  {
    // A null body is treated like a transport failure.
    if( response.body() == null )
    {
      onRequesterFailure();
      return;
    }
    try
    {
      // Unlike the other path, nothing is logged before this point. A missing pillpopperResponse
      // throws and goes to onRequesterFailure.
      final JSONObject pillpopperResp = new JSONObject( response.body().toString() )
          .getJSONObject( "pillpopperResponse" );
      // The two conditions are joined with &&, so getInt runs only when the key exists and is
      // non-null.
      if( AppUtils.hasNonNull( pillpopperResp, "detached" )
          && pillpopperResp.getInt( "detached" ) == 1 )
      {
        AppLog.log( "Got detatched indication! Self-destructing." );
        requester.appContext.resetState();
        requester.appContext.getState().setDetachedWarning( true );
        System.exit( 0 );
      }
      new StringBuilder().append( "Res----   " ).append( pillpopperResp.toString() );
      // Gson maps only the inner object to LoginResponse.
      LoginResponse loginResponse = new Gson().fromJson( pillpopperResp.toString(), LoginResponse.class );
      // opt returns null instead of throwing when userId is absent, so this log line cannot fail
      // on a missing key.
      AppLog.log( "Got new userid from server: %s", pillpopperResp.opt( "userId" ) );
      // This check comes before the status check. A reply without userId shows the generic error
      // even if the server sent its own message.
      if( loginResponse == null || loginResponse.getUserId() == null )
      {
        requester.serverRequests.dismissProgressDialog();
        DialogHelper.showConfirmById( requester.activity, R.string.genericError, requester.callback::onFailure );
        return;
      }

      // Statuses 100 and 104 both continue. For example, 104 stores the profile and syncs, but
      // onStateSynced skips the profile and email flags. Any other status, such as 200, shows the
      // server message and calls onFailure after the user confirms.
      if( !( loginResponse.getStatusCode().equals( 100 ) ) && !( loginResponse.getStatusCode().equals( 104 ) ) )
      {
        requester.serverRequests.dismissProgressDialog();
        DialogHelper.showConfirmDialog( requester.activity, loginResponse.getMessage(),
            requester.callback::onFailure );
        return;
      }
      // Created before the state writes and kept until the sync completes, so onStateSynced can
      // write flags through the same instance.
      final DoseCastPreferences dcp = new DoseCastPreferences( requester.activity );
      requester.activity.getState().setAccountId( loginResponse.getUserId(), requester.activity.getAppContext() );
      // The stored username is the decrypted first and last names joined by one space.
      requester.activity.getState().setUsername(
          AppUtils.decryptAes( loginResponse.getFirstName() ) + " " + AppUtils.decryptAes( loginResponse.getLastName() ),
          requester.activity.getAppContext() );
      requester.activity.getState().setUserProfileId( loginResponse.getUserProfileId(), requester.activity.getAppContext() );
      // These two setters take no app context, unlike the neighbouring setters.
      requester.activity.getState().set_userFirstName( AppUtils.decryptAes( loginResponse.getFirstName() ) );
      requester.activity.getState().set_userLastName( AppUtils.decryptAes( loginResponse.getLastName() ) );
      requester.activity.getState().setDob( AppUtils.decryptAes( loginResponse.getDob() ), requester.activity.getAppContext() );
      requester.activity.getState().setEmailId( AppUtils.decryptAes( loginResponse.getEmailId() ),
          requester.activity.getAppContext() );
      requester.activity.getState().setMobile( AppUtils.decryptAes( loginResponse.getMobile() ),
          requester.activity.getAppContext() );
      requester.activity.getState().setGender( AppUtils.decryptAes( loginResponse.getGender() ),
          requester.activity.getAppContext() );
      requester.activity.getState().setZipCode( AppUtils.decryptAes( loginResponse.getZipCode() ),
          requester.activity.getAppContext() );
      requester.activity.getState().setCountryCode( AppUtils.decryptAes( loginResponse.getCountryCode() ),
          requester.activity.getAppContext() );
      // Records the token time as SystemClock.elapsedRealtime, which counts milliseconds since
      // boot, not wall-clock time.
      dcp.setTokenTime( SystemClock.elapsedRealtime() );
      final String profImg = loginResponse.getProfileImage();
      // The image GUID is stored as returned, without decryption, unlike the other profile fields.
      requester.activity.getState().setUserProfileImageGUID( profImg, requester.activity.getAppContext() );
      // Success is deferred. The progress dialog stays open until syncNow runs the lambda, which
      // then calls onStateSynced.
      requester.activity.getState().syncNow( requester.activity.getAppContext(), true, () -> onStateSynced( loginResponse, dcp, requester.callback ) );
    }
    catch( JSONException e )
    {
      // A body that is not the expected JSON is reported as a failure.
      e.printStackTrace();
      onRequesterFailure();
    }
  }

  /**
   * The shared failure exit for the requester path. The dialog closes, and onFailure runs only
   * when the user confirms the genericError dialog.
   */
  private void onRequesterFailure()
  {
    requester.serverRequests.dismissProgressDialog();
    DialogHelper.showConfirmById( requester.activity, R.string.genericError, requester.callback::onFailure );
    return;
  }

  /**
   * Runs after the state sync completes. It always dismisses the dialog and then reports the new
   * user id.
   */
  private void onStateSynced( LoginResponse loginResponse, DoseCastPreferences dcp,
      ServerRequests.RegistrationCallback callback )
  {
    // Only status 100 marks the profile complete and copies the activation value into the
    // email-verified flag. A 104 reply skips both.
    if( loginResponse.getStatusCode().equals( 100 ) )
    {
      dcp.setProfileStatus( true );
      dcp.setEmailVerified( loginResponse.getActivated() );
    }
    requester.serverRequests.dismissProgressDialog();
    callback.onSuccess( loginResponse.getUserId() );

  }
}

