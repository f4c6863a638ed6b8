/*
 * Turns the reply to a pharmacy update into a call on the requester's PharmacyUpdateCallback,
 * reading its fields directly from UpdatePharmacyRequester. The body's "pillpopperResponse" object
 * is checked for a detached flag, then mapped with Gson to UpdateUserPharmacyResponse. Status 100
 * sends the mapped object to onSuccess and other statuses send its message to onError. Outcomes
 * other than 401 and the detached exit dismiss the progress dialog first.
 */
package com.lannotor.pillpopper.android.view;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lannotor.pillpopper.android.util.AppLog;
import com.lannotor.pillpopper.android.util.AppUtils;
import com.lannotor.pillpopper.model.UpdateUserPharmacyResponse;

import org.json.JSONException;
import org.json.JSONObject;

import com.lannotor.pillpopper.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class UpdatePharmacyResponseHandler implements Callback<JsonObject>
{
  final UpdatePharmacyRequester requester;

  UpdatePharmacyResponseHandler( final UpdatePharmacyRequester requester )
  {
    this.requester = requester;
  }

  @Override
  public void onResponse( Call<JsonObject> call, Response<JsonObject> response )
  {
    // A 401 leaves the progress dialog and the callback alone and only shows the retry dialog.
    if( response != null && response.code() == 401 )
    {
      AppUtils.showRetryDialog( requester.activity );
    }
    else if( response.body() == null )
    {
      requester.serverRequests.dismissProgressDialog();
      requester.callback.onError( requester.activity.getString( R.string.genericError ) );
    }
    else
    {
      try
      {
        // If "pillpopperResponse" is absent, a JSONException sends this to the generic-error catch
        // block.
        final JSONObject pillpopperResp = new JSONObject( response.body().toString() ).getJSONObject( "pillpopperResponse" );
        // When the detached flag is 1, app state is reset and the warning flag is set on the fresh
        // state, then the process exits, so no callback fires.
        if( AppUtils.hasNonNull( pillpopperResp, "detached" ) && pillpopperResp.getInt( "detached" ) == 1 )
        {
          AppLog.log( "Got detatched indication! Self-destructing." );
          requester.appContext.resetState();
          requester.appContext.getState().setDetachedWarning( true );
          System.exit( 0 );
        }
        new StringBuilder().append( "Res----   " ).append( pillpopperResp.toString() );
        UpdateUserPharmacyResponse pharmacyResponse = new Gson().fromJson( pillpopperResp.toString(), UpdateUserPharmacyResponse.class );
        // A null mapping result is reported as the generic error instead of reaching the status
        // check.
        if( pharmacyResponse == null )
        {
          requester.serverRequests.dismissProgressDialog();
          requester.callback.onError( requester.activity.getString( R.string.genericError ) );
        }
        else if( pharmacyResponse.getStatusCode() == 100 )
        {
          requester.serverRequests.dismissProgressDialog();
          requester.callback.onSuccess( pharmacyResponse );
        }
        else
        {
          requester.serverRequests.dismissProgressDialog();
          requester.callback.onError( pharmacyResponse.getMessage() );
        }
      }
      catch( JSONException e )
      {
        e.printStackTrace();
        requester.serverRequests.dismissProgressDialog();
        requester.callback.onError( requester.activity.getString( R.string.genericError ) );
      }
    }
  }

  @Override
  public void onFailure( Call<JsonObject> call, Throwable t )
  {
    // A transport failure is reported with the same generic error string as an empty or unreadable
    // body.
    requester.serverRequests.dismissProgressDialog();
    requester.callback.onError( requester.activity.getString( R.string.genericError ) );
  }
}
