package com.lannotor.pillpopper.android.view;

import com.google.gson.Gson;
import com.google.gson.n_2;
import com.lannotor.pillpopper.android.util.AppLog;
import com.lannotor.pillpopper.android.util.AppUtils;
import com.lannotor.pillpopper.model.LoginResponse;

import org.json.JSONException;
import org.json.JSONObject;

import res.AppResources.StringIds;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles the login reply. Every outcome except a 401 or a parse error dismisses the progress
 * dialog before notifying the callback.
 */
class LoginResponseHandler implements Callback<n_2>
{
  final LoginRequester requester;


  LoginResponseHandler( final LoginRequester requester )
  {
    this.requester = requester;
  }

  @Override
  public void onResponse( Call<n_2> call, Response<n_2> response )
  {
    // A 401 only shows the retry dialog, leaving the progress dialog up and the callback
    // unnotified.
    if( response != null && response.code() == 401 )
    {
      AppUtils.showRetryDialog( requester.activity );
    }
    else
    {
      try
      {
        final JSONObject pillpopperResp = new JSONObject( response.body().toString() )
            .getJSONObject( "pillpopperResponse" );
        // A detached value of 1 wipes local data, records the warning and ends the process before
        // any parsing.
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

        if( loginResponse == null )
        {
          requester.serverRequests.dismissProgressDialog();
          DialogHelper.showConfirmById( requester.activity, StringIds.genericError, requester.callback::onFailure );
        }
        else if( loginResponse.getStatusCode().equals( 100 ) )
        {
          requester.serverRequests.dismissProgressDialog();
          // On status 100 the server's message, not a user id, is passed to onSuccess.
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
      }
    }
  }

  @Override
  public void onFailure( Call<n_2> call, Throwable t )
  {
    requester.serverRequests.dismissProgressDialog();
    DialogHelper.showConfirmById( requester.activity, StringIds.genericError, requester.callback::onFailure );
  }
}
