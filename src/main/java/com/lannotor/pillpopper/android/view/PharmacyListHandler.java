/*
 * Handles the pharmacy list reply as a callback.ResponseCallback. A null response or a transport
 * failure reports the generic error string, status 100 passes the whole object to
 * JsonCallback.onSuccess, and any other status passes the server's "message" to onError. The
 * progress dialog is dismissed before each callback, and both methods return null.
 */
package com.lannotor.pillpopper.android.view;

import com.lannotor.pillpopper.android.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

import com.lannotor.pillpopper.R;

class PharmacyListHandler implements callback.ResponseCallback
{
  final ServerRequests serverRequests;
  final ServerRequests.JsonCallback callback;
  final BaseActivity activity;

  PharmacyListHandler( final ServerRequests serverRequests, final ServerRequests.JsonCallback getPharmacyListCallbacks, final BaseActivity activity )
  {
    this.serverRequests = serverRequests;
    this.callback = getPharmacyListCallbacks;
    this.activity = activity;
  }

  @Override
  public Object onSuccess( JSONObject pillpopperResponse )
  {
    if( pillpopperResponse == null )
    {
      serverRequests.dismissProgressDialog();
      callback.onError( activity.getString( R.string.genericError ) );
      return null;
    }
    // A missing or non-integer "status" leaves this at 0 and falls into the error branch. For
    // example, {"message":"x"} gives statusCode 0 and then onError("x").
    int statusCode = 0;
    try
    {
      statusCode = pillpopperResponse.getInt( "status" );
    }
    catch( JSONException e )
    {
      e.printStackTrace();
    }
    if( statusCode == 100 )
    {
      serverRequests.dismissProgressDialog();
      callback.onSuccess( pillpopperResponse );
    }
    else
    {
      serverRequests.dismissProgressDialog();
      try
      {
        // If the message key is absent, the callback gets the generic error instead.
        callback.onError( pillpopperResponse.getString( "message" ) );
      }
      catch( JSONException e )
      {
        e.printStackTrace();
        serverRequests.dismissProgressDialog();
        callback.onError( activity.getString( R.string.genericError ) );
      }
    }
    return null;
  }

  @Override
  public Object onFailure( Throwable throwable )
  {
    serverRequests.dismissProgressDialog();
    callback.onError( activity.getString( R.string.genericError ) );
    return null;
  }


}
