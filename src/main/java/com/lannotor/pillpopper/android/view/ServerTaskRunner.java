/*
 * Runs one server call at a time behind a progress dialog. executeTask returns at once if a task
 * is already running; otherwise it shows the dialog and starts an AsyncTask that gets the
 * ServerClient and calls runInBackground off the UI thread. Back on the UI thread it dismisses the
 * dialog, then calls onSuccess, or shows a server error followed by onServerFailure.
 */
package com.lannotor.pillpopper.android.view;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.lannotor.pillpopper.android.BaseActivity;
import com.lannotor.pillpopper.android.util.ServerClient;

import com.lannotor.pillpopper.R;

public class ServerTaskRunner<ServerRetvalClass> {
  
	public interface ServerTaskCallbacks<ServerRetvalClass>{
		ServerRetvalClass runInBackground(ServerClient client) throws ServerClient.ServerException;
		void onSuccess(ServerRetvalClass retval);		
		void onServerFailure();
	}

  
	public void executeTask(final BaseActivity activity, final ServerTaskCallbacks<ServerRetvalClass> callbacks) {
	  // A non-null progressDialog marks a task in flight, and clearProgressDialog resets it
	  // without dismissing the dialog.
	  if (this.progressDialog != null)
		  return;
	  
	  
      this.progressDialog = ProgressDialog.show( activity, "", activity.getString( R.string.server_progress ));
      this.progressDialog.show();
     
	  class ServerTask extends AsyncTask<Void, Void, ServerRetvalClass> {
		  
		  @Override
		  protected ServerRetvalClass doInBackground(Void... arg0) {
			  // Get a reference to the associated ServerClient
			  try {
				   ServerClient server = ServerClient.getInstanceForContext(activity.getAppContext());
			       return callbacks.runInBackground(server);
			  }
			  catch (ServerClient.ServerException e) {
			       // A ServerException becomes null, so a callback that itself returns null is
			       // also treated as a failure.
			       return null;
			  }
		  }
          
		  @Override
          protected void onPostExecute(ServerRetvalClass serverRetval) {
        	  DialogHelper.cancelDialog(progressDialog);
        	  progressDialog = null;
        	  
        	  if(serverRetval == null) {
                  // onServerFailure runs only after the user confirms the error message.
                  DialogHelper.showConfirmById(activity, R.string.server_error, new DialogHelper.ConfirmedListener() {                     
                          @Override
                          public void onConfirmed() {
                          	callbacks.onServerFailure();
                          }
                      });
        		  return;
        	  }
			  callbacks.onSuccess(serverRetval);
          }
      }
      
	  new ServerTask().execute();
    }
	
	public void clearProgressDialog() {
		this.progressDialog = null;
		
	}
	
	/**
	 * Non-null from executeTask until onPostExecute or clearProgressDialog runs.
	 */
	private ProgressDialog progressDialog = null;
	 	
}
