/*
 * Acts as a RegistrationCallback whose success sends the pharmacy update request through
 * executeRootRequest on a freshly reinitialized ApiClient. It passes itself to
 * UpdatePharmacyResponseHandler, which reads serverRequests, activity, appContext and callback
 * straight from these fields.
 */
package com.lannotor.pillpopper.android.view;

import com.google.gson.JsonObject;
import com.lannotor.pillpopper.android.BaseActivity;
import com.lannotor.pillpopper.android.util.ApiClient;
import com.lannotor.pillpopper.android.util.AppContext;

class UpdatePharmacyRequester implements ServerRequests.RegistrationCallback
{
  final ServerRequests serverRequests;
  final String serverName;
  final BaseActivity activity;
  final JsonObject requestObject;
  final AppContext appContext;
  /**
   * Results go to this PharmacyUpdateCallback, not to a RegistrationCallback, even though the
   * class implements the latter.
   */
  final ServerRequests.PharmacyUpdateCallback callback;

  UpdatePharmacyRequester( final ServerRequests serverRequests, final String serverName, final BaseActivity activity,
          final JsonObject requestObject, final AppContext appContext,
          final ServerRequests.PharmacyUpdateCallback getPharmacyListCallbacks )
  {
    this.serverRequests = serverRequests;
    this.serverName = serverName;
    this.activity = activity;
    this.requestObject = requestObject;
    this.appContext = appContext;
    this.callback = getPharmacyListCallbacks;
  }

  @Override
  public void onFailure()
  {
  }

  @Override
  public void onSuccess( String token )
  {
    // The token argument is not used; the body is the requestObject given at construction.
    ApiClient.reinitialize( serverName, activity.getApplicationContext() ).getService()
            .executeRootRequest( requestObject )
            .enqueue( new UpdatePharmacyResponseHandler( this ) );
  }
}
