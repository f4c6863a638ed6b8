/*
 * Handles the server's reply to an email login by sorting out the HTTP result, taking the
 * "pillpopperResponse" object from the body and mapping it to a LoginResponse with Gson. On status
 * 100 it saves profile, email-hash and verification state in DoseCastPreferences, then passes the
 * response to the LoginCallback's onSuccess. A 401 shows the retry dialog and a detached flag ends
 * the process. Every other result dismisses the progress dialog and shows a confirm dialog, with
 * callback.onFailure as its action.
 */
package com.lannotor.pillpopper.android.view;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lannotor.pillpopper.android.BaseActivity;
import com.lannotor.pillpopper.android.util.AppContext;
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

class EmailLoginResponseHandler implements Callback<JsonObject>
{
  final ServerRequests serverRequests;
  final BaseActivity activity;
  final ServerRequests.LoginCallback callback;
  final AppContext appContext;
  /**
   * The hash is only written to preferences, and only on the status 100 path; this handler never
   * sends it.
   */
  final String emailIdHash;

  EmailLoginResponseHandler( final ServerRequests serverRequests, final BaseActivity activity,
      final ServerRequests.LoginCallback callback, final AppContext appContext, final String emailIdHash )
  {
    this.serverRequests = serverRequests;
    this.activity = activity;
    this.callback = callback;
    this.appContext = appContext;
    this.emailIdHash = emailIdHash;
  }

  @Override
  public void onResponse( Call<JsonObject> call, Response<JsonObject> response )
  {
    // A 401 neither dismisses the progress dialog nor touches the callback;
    // AppUtils.showRetryDialog decides what follows.
    if( response != null && response.code() == 401 )
    {
      AppUtils.showRetryDialog( activity );
    }
    else if( response != null && response.code() == 110 )
    {
      serverRequests.dismissProgressDialog();
      DialogHelper.showConfirmById( activity, R.string.code110Error, callback::onFailure );
    }
    else if( response == null || response.body() == null )
    {
      serverRequests.dismissProgressDialog();
      DialogHelper.showConfirmById( activity, R.string.genericError, callback::onFailure );
    }
    else
    {
      try
      {
        // The Gson JsonObject is re-parsed as org.json through toString, so a body without
        // "pillpopperResponse" throws JSONException and lands in the catch block below.
        final JSONObject pillpopperResp = new JSONObject( response.body().toString() )
            .getJSONObject( "pillpopperResponse" );
        // hasNonNull keeps getInt from throwing on an absent or null flag. State is reset before
        // the warning flag is set so the flag survives the reset, and System.exit(0) means no
        // dialog or callback runs after it.
        if( AppUtils.hasNonNull( pillpopperResp, "detached" )
            && pillpopperResp.getInt( "detached" ) == 1 )
        {
          AppLog.log( "Got detatched indication! Self-destructing." );
          appContext.resetState();
          appContext.getState().setDetachedWarning( true );
          System.exit( 0 );
        }
        new StringBuilder().append( "Res----   " ).append( pillpopperResp.toString() );
        LoginResponse loginResponse = new Gson().fromJson( pillpopperResp.toString(), LoginResponse.class );
        // Processing goes on only when errorText is null or blank after trimming, so an errorText
        // of "   " counts as no error.
        if( loginResponse != null && ( loginResponse.getErrorText() == null
            || loginResponse.getErrorText().trim().equalsIgnoreCase( "" ) ) )
        {
          if( loginResponse.getErrorText() != null && !loginResponse.getErrorText().trim().equalsIgnoreCase( "" ) )
          {
            serverRequests.dismissProgressDialog();
            DialogHelper.showConfirmById( activity, R.string.genericError, callback::onFailure );
          }
          else if( loginResponse.getStatusCode().equals( 100 ) )
          {
            // getString throws JSONException if userId is absent, ending the handler before
            // preferences are written; the failure callback then fires instead.
            AppLog.log( "Got new userid from server: %s", pillpopperResp.getString( "userId" ) );
            final DoseCastPreferences dcp = DoseCastPreferences.getInstance( activity );
            dcp.setProfileStatus( true );
            dcp.setEmailIdHash( emailIdHash );
            // The response's activation flag becomes the stored email-verified flag.
            dcp.setEmailVerified( loginResponse.getActivated() );
            // The progress dialog is closed before onSuccess, so the callback runs with no dialog
            // open.
            serverRequests.dismissProgressDialog();
            callback.onSuccess( loginResponse );
          }
          else
          {
            serverRequests.dismissProgressDialog();
            DialogHelper.showConfirmDialog( activity, loginResponse.getMessage(), callback::onFailure );
          }
        }
        else
        {
          serverRequests.dismissProgressDialog();
          // A non-blank errorText is shown word for word; otherwise the generic error string is
          // used.
          if( loginResponse.getErrorText() != null && !loginResponse.getErrorText().trim()
              .equalsIgnoreCase( "" ) )
          {
            DialogHelper.showConfirmDialog( activity, loginResponse.getErrorText(), callback::onFailure );
          }
          else
          {
            DialogHelper.showConfirmById( activity, R.string.genericError, callback::onFailure );
          }
        }
      }
      catch( JSONException e )
      {
        e.printStackTrace();
        serverRequests.dismissProgressDialog();
        DialogHelper.showConfirmById( activity, R.string.genericError, callback::onFailure );
      }
    }
  }

  @Override
  public void onFailure( Call<JsonObject> call, Throwable t )
  {
    // Transport failures, where no HTTP response arrived, end the same way as an unreadable body.
    serverRequests.dismissProgressDialog();
    DialogHelper.showConfirmById( activity, R.string.genericError, callback::onFailure );
  }
}
