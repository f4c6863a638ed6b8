/*
 * Acts as a RegistrationCallback, so a step that reports success can start the login request.
 * onSuccess reinitializes ApiClient for serverName and sends the stored request object through
 * executeRootRequest. It hands itself to LoginResponseHandler, which can read the package-visible
 * fields for the reply.
 */
package com.lannotor.pillpopper.android.view;

import com.google.gson.JsonObject;
import com.lannotor.pillpopper.android.BaseActivity;
import com.lannotor.pillpopper.android.util.ApiClient;
import com.lannotor.pillpopper.android.util.AppContext;

/**
 * This class represents login call made to server
 */
class LoginRequester implements ServerRequests.RegistrationCallback
{
  final ServerRequests serverRequests;
  final String serverName;
  final BaseActivity activity;
  final JsonObject requestObject;
  final AppContext appContext;
  final ServerRequests.RegistrationCallback callback;

  LoginRequester( final ServerRequests serverRequests, final String serverName, final BaseActivity activity,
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
    // The userId argument is not used; the body sent is the requestObject given at construction,
    // and reinitialize runs before every send.
    ApiClient.reinitialize( serverName, activity.getApplicationContext() ).getService()
            .executeRootRequest( requestObject )
            .enqueue( new LoginResponseHandler( this ) );
  }
}
