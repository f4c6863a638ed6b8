package com.lannotor.pillpopper.android.view;

import android.os.SystemClock;

import com.google.gson.Gson;
import com.google.gson.n_2;
import com.lannotor.pillpopper.android.util.AppLog;
import com.lannotor.pillpopper.android.util.AppUtils;
import com.lannotor.pillpopper.android.util.DoseCastPreferences;
import com.lannotor.pillpopper.model.LoginResponse;

import org.json.JSONException;
import org.json.JSONObject;

import res.AppResources.StringIds;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles the server reply to a registration request. On success it stores the returned profile in
 * local state, and it reports success only after a state sync finishes.
 */
class RegistrationResponseHandler implements Callback<n_2>
{
  final RegistrationRequester requester;

  RegistrationResponseHandler( final RegistrationRequester requester )
  {
    this.requester = requester;
  }

  @Override
  public void onResponse( Call<n_2> call, Response<n_2> response )
  {
    try
    {
      final JSONObject pillpopperResp = new JSONObject( response.body().toString() )
          .getJSONObject( "pillpopperResponse" );
      // A detached value of 1 wipes local data, records the detached warning and then ends the
      // process, so nothing below runs in that case.
      if( AppUtils.hasNonNull( pillpopperResp, "detached" )
          && pillpopperResp.getInt( "detached" ) == 1 )
      {
        AppLog.log( "Got detatched indication! Self-destructing." );
        requester.appContext.selfDestruct();
        requester.appContext.getState().setDetachedWarning( true );
        System.exit( 0 );
      }
      new StringBuilder().append( "Res----   " ).append( pillpopperResp.toString() );
      LoginResponse loginResponse = new Gson().fromJson( pillpopperResp.toString(), LoginResponse.class );
      AppLog.logFormatted( "Got new userid from server: %s", pillpopperResp.getString( "userId" ) );
      // A reply without a user id is treated as a generic failure, even if its status would
      // otherwise be accepted.
      if( loginResponse == null || loginResponse.getUserId() == null )
      {
        requester.serverRequests.dismissProgressDialog();
        DialogHelper.showConfirmById( requester.activity, StringIds.genericError, requester.callback::onFailure );
        return;
      }

      // Only status codes 100 and 104 continue. Any other status shows the server's own message
      // and stops.
      if( !( loginResponse.getStatusCode().equals( 100 ) ) && !( loginResponse.getStatusCode().equals( 104 ) ) )
      {
        requester.serverRequests.dismissProgressDialog();
        DialogHelper.showConfirmDialog( requester.activity, loginResponse.getMessage(),
            requester.callback::onFailure );
        return;
      }
      final DoseCastPreferences dcp = new DoseCastPreferences( requester.activity );
      requester.activity.getState().setAccountId( loginResponse.getUserId(), requester.activity.getAppContext() );
      requester.activity.getState().setUsername(
          AppUtils.decryptAes( loginResponse.getFirstName() ) + " " + AppUtils.decryptAes( loginResponse.getLastName() ),
          requester.activity.getAppContext() );
      requester.activity.getState().setUserProfileId( loginResponse.getUserProfileId(), requester.activity.getAppContext() );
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
      // elapsedRealtime counts from boot, so the stored token time is not shifted by wall-clock
      // changes.
      dcp.setTokenTime( SystemClock.elapsedRealtime() );
      final String profImg = loginResponse.getProfileImage();
      requester.activity.getState().setUserProfileImageGUID( profImg, requester.activity.getAppContext() );
      // The progress dialog stays up until the sync completion runs onStateSynced, so callers see
      // success only after state has been synced.
      requester.activity.getState().syncNow( requester.activity.getAppContext(), true, () -> onStateSynced( loginResponse, dcp, requester.callback ) );
    }
    catch( JSONException e )
    {
      // A body that is not the expected JSON ends here with a stack trace and no callback.
      e.printStackTrace();
    }
  }

  @Override
  public void onFailure( Call<n_2> call, Throwable t )
  {
    requester.serverRequests.dismissProgressDialog();
    DialogHelper.showConfirmById( requester.activity, StringIds.genericError, requester.callback::onFailure );
    return;
  }

  /**
   * Only status 100 marks the profile complete and records email verification. Status 104 still
   * reports success but leaves those preferences as they were.
   */
  private void onStateSynced( LoginResponse loginResponse, DoseCastPreferences dcp,
      ServerRequests.RegistrationCallback callback )
  {
    if( loginResponse.getStatusCode().equals( 100 ) )
    {
      dcp.setProfileStatus( true );
      dcp.setEmailVerified( loginResponse.getActivated() );
    }
    requester.serverRequests.dismissProgressDialog();
    callback.onSuccess( loginResponse.getUserId() );

  }
}
