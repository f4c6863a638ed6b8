/*
 * Shows a screen with two actions: a backup button that asks the server for a rendezvous code and
 * opens RendezvousAddActivity with it, and a transfer button that opens RendezvousMoveActivity.
 * The backup button is enabled or disabled by subscription state through PremiumViewController.
 * That state is refreshed when the premium controller, the shared state notifier or a returning
 * child activity reports a change. If the user has no friendly name yet, a backup click first asks
 * for one through InputTextActivity, and onActivityResult stores it before requesting the code.
 * Both buttons do nothing while the stored patient type is the out-patient value, which is read
 * again on every resume.
 */
package com.lannotor.pillpopper.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lannotor.pillpopper.android.util.AppUtils;
import com.lannotor.pillpopper.android.util.FeatureClickListener;
import com.lannotor.pillpopper.android.util.PremiumViewController;
import com.lannotor.pillpopper.android.util.ServerClient;
import com.lannotor.pillpopper.android.view.DialogHelper;
import com.lannotor.pillpopper.android.view.LabelledTextView;
import com.lannotor.pillpopper.model.PillpopperTime;
import com.lannotor.pillpopper.model.RendezvousCode;
import com.lannotor.pillpopper.model.StateUpdateListener;

import java.io.IOException;

import org.json.JSONObject;

import callback.ResponseCallback;
import com.lannotor.pillpopper.R;

public class BackupRestoreActivity extends BaseActivity {
  /**
   * Request codes tell the child activities' results apart; only FRIENDLY_NAME_REQUEST is acted on
   * in onActivityResult.
   */
  private static final int FRIENDLY_NAME_REQUEST = 18;
  private static final int RENDEZVOUS_ADD_REQUEST = 19;
  private static final int RENDEZVOUS_MOVE_REQUEST = 20;
  private com.lannotor.pillpopper.android.util.DoseCastPreferences accountSettings;
  private static final String OUT_PATIENT_TYPE = "OUT_PATIENT";
  private static final String BACKUP_LABEL = "Backup";
  private LabelledTextView backupButton;
  private LabelledTextView transferButton;
  private com.lannotor.pillpopper.android.view.ServerTaskRunner<RendezvousCode> backupRequestTask = null;
  private com.lannotor.pillpopper.android.util.PremiumViewController subscriptionButtonHelper;
  /**
   * Set in onCreate and again in onResume from the stored patient type, so a change made on
   * another screen takes effect when the user comes back.
   */
  private boolean outPatient;

  /**
   * Registered in onResume and unregistered in onPause, so state updates refresh the backup button
   * only while this screen is in front.
   */
  StateUpdateListener stateListener = new StateUpdateListener() {
    @Override
    public void onStateUpdated() {
      updateSubscriptionState();
    }
  };

  /**
   * The backup button is disabled while the request runs. Success, failure and both caught
   * exceptions all enable it again, so it cannot stay disabled after a request. Any earlier task's
   * progress dialog is cleared first.
   */
  private void requestBackupCode() {
    backupButton.setEnabled(false);
    if (backupRequestTask != null) {
      backupRequestTask.clearProgressDialog();
      backupRequestTask = null;
    }
    // Request a rendezvous code from the server
    try {
      ServerClient serverClient = ServerClient.getInstanceForContext(intentExtras);
      ServerClient.ServerRequest request = serverClient.new ServerRequest();
      // The request body carries a single action field naming the server call, and the writer is
      // closed before the request is sent.
      AppUtils.writeOptionalString(request.getJsonWriter(), "action", "GetRendezvousPassKeyCode");
      request.close();

      // asynchronously make server call
      final String[] codeString = {""};

      serverClient.sendAsyncRequestSafe(request, "GetRendezvousPassKeyCode", new ResponseCallback() {
        @Override public Object onSuccess(JSONObject obj) {
          codeString[0] = AppUtils.optTrimmedString(obj, "rendezvousPassKeyCode");
          PillpopperTime expires = PillpopperTime.parseJSON(obj, "expires");
          final RendezvousCode code;
          // When the response has no code, the user gets the unavailable message instead of the
          // add screen.
          if (codeString[0] != null) {
            code = new RendezvousCode(codeString[0], expires);
          } else {
            code = null;
          }

          backupButton.setEnabled(true);
          if(code==null){
            DialogHelper.showMessageById(activity, R.string.backupCodeUnavailable);
          }else{
            RendezvousAddActivity.launch(activity, RENDEZVOUS_ADD_REQUEST, code, BACKUP_LABEL);
          }
          return null;
        }

        @Override
        public Object onFailure(Throwable err) {
          backupButton.setEnabled(true);
          // The error is handed back to the client; no message is shown to the user on this path.
          return err;
        }
      });

    } catch (ServerClient.ServerException e) {
      // A failure to build or send the request shows the same unavailable message as a response
      // without a code.
      e.printStackTrace();
      backupButton.setEnabled(true);
      DialogHelper.showMessageById(activity, R.string.backupCodeUnavailable);
    } catch (IOException e) {
      e.printStackTrace();
      backupButton.setEnabled(true);
      DialogHelper.showMessageById(activity, R.string.backupCodeUnavailable);
    }
  }

  private void updateSubscriptionState() {
    // Subscribed users get the backup button as an active premium feature; for everyone else the
    // controller disables it.
    if (intentExtras.getPremiumState().isSubscribed()) {
      subscriptionButtonHelper.enablePremiumView(backupButton);
    } else {
      subscriptionButtonHelper.disablePremiumView(backupButton);
    }
  }

  private void initViews() {
    backupButton = findViewById(R.id.backupButton);
    subscriptionButtonHelper.setSelectListener(backupButton, new FeatureClickListener(activity, FeatureClickListener.Feature.Subscription) {
      @Override
      public void onFeatureClick(View view) {
        if (outPatient) {
          // Block for out patient type users
        } else {
          // A friendly name is needed before a backup code is requested. Without one the name
          // prompt opens, and onActivityResult continues the flow.
          if (getState().hasFriendlyName()) {
            requestBackupCode();
          } else {
            InputTextActivity.launch(activity,
                getString(R.string.friendlyNameTitle),
                null,
                getString(R.string.friendlyNameMessage),
                FRIENDLY_NAME_REQUEST);
          }
        }
      }
    });

    transferButton = findViewById(R.id.transferButton);
    transferButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (outPatient) {
          // Block for out patient type users
        } else {
          RendezvousMoveActivity.launch(activity, RENDEZVOUS_MOVE_REQUEST, "");
        }
      }
    });
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a confirmed, non-null name from the prompt leads to a backup request; a cancelled
    // prompt only refreshes the button state below.
    if (resultCode == RESULT_OK) {
      if (requestCode == FRIENDLY_NAME_REQUEST) {
        String name = InputTextActivity.getResultText(data);
        if (name != null) {
          getState().setFriendlyName(name);
          requestBackupCode();
        }
      }
    }
    // Runs for every result, including cancels, so the button reflects any subscription change
    // made on a child screen.
    updateSubscriptionState();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.backupRestoreActivity);
    accountSettings =  new com.lannotor.pillpopper.android.util.DoseCastPreferences(this);
    if (accountSettings.getPatientType().equals(OUT_PATIENT_TYPE)) {
      outPatient = true;
    } else {
      outPatient = false;
    }
    setupBackButton(R.id.backButton);
    // The controller must exist before initViews, which registers the backup click through it.
    subscriptionButtonHelper = new PremiumViewController(activity) {
      @Override public void onPremiumStateChanged() {
        updateSubscriptionState();
      }
    };
    initViews();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Releases the premium controller made in onCreate; the null check covers a destroy that comes
    // before it was created.
    if (subscriptionButtonHelper != null) {
      subscriptionButtonHelper.stopListening();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    getState().getStateNotifier().unregisterStateUpdatedListener(stateListener);
  }

  @Override
  protected void onResume() {
    super.onResume();
    accountSettings = new com.lannotor.pillpopper.android.util.DoseCastPreferences(activity);
    if (accountSettings.getPatientType().equals(OUT_PATIENT_TYPE)) {
      outPatient = true;
    } else {
      outPatient = false;
    }
    updateSubscriptionState();

    getState().getStateNotifier().registerStateUpdatedListener(stateListener);
  }

  @Override
  public void onStop() {
    super.onStop();
    // Clears any pending backup task's progress dialog once the screen is no longer visible.
    if (backupRequestTask != null) {
      backupRequestTask.clearProgressDialog();
    }
  }
}
