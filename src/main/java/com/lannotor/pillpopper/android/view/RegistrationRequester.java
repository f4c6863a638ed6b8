/*
 * Acts as a RegistrationCallback whose success starts the registration request. onSuccess
 * reinitializes ApiClient for serverName, sends the stored request object through requestRoot, and
 * hands this requester to RegistrationResponseHandler for the reply. The fields are final and
 * package-visible so that handler can reach the activity, ServerRequests, app context and the
 * outer callback.
 */
package com.lannotor.pillpopper.android.view;

import com.google.gson.JsonObject;
import com.lannotor.pillpopper.android.BaseActivity;
import com.lannotor.pillpopper.android.util.ApiClient;
import com.lannotor.pillpopper.android.util.AppContext;

/**
 * Represents registration call made to server
 */
class RegistrationRequester implements ServerRequests.RegistrationCallback
{
  final ServerRequests serverRequests;
  final String serverName;
  final BaseActivity activity;
  final JsonObject requestObject;
  final AppContext appContext;
  final ServerRequests.RegistrationCallback callback;

  RegistrationRequester( final ServerRequests serverRequests, final String serverName, final BaseActivity activity,
                         final JsonObject requestObject, final AppContext appContext,
                         final ServerRequests.RegistrationCallback callback )
  {
    this.serverRequests = serverRequests;
    this.serverName = serverName;
    this.activity = activity;
    this.requestObject = requestObject;
    this.appContext = appContext;
    this.callback = callback;
  }

  @Override
  public void onFailure()
  {
  }

  @Override
  public void onSuccess( String userId )
  {
    // The userId passed in is ignored; only the requestObject fixed at construction goes to the
    // server.
    ApiClient.reinitialize( serverName, activity.getApplicationContext() ).getService()
        .requestRoot( requestObject )
        .enqueue( new RegistrationResponseHandler( this ) );
  }
}
