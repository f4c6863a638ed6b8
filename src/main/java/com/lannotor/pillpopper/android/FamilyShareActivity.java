/*
 * Offers three sharing actions: device sync, moving to a new device, and viewing linked devices.
 * Sync and view devices are premium features; refreshSyncViews enables or disables them by
 * subscription state on resume, on state updates, on premium changes and after activity results.
 * Sync needs a friendly name first: if there is none, InputTextActivity asks for one and
 * onActivityResult then continues the request. The rendezvous code is fetched from the server
 * asynchronously, and RendezvousAddActivity is launched with it. For outpatients, taps on all
 * three actions do nothing.
 */
package com.lannotor.pillpopper.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lannotor.pillpopper.android.util.AppUtils;
import com.lannotor.pillpopper.android.util.DoseCastPreferences;
import com.lannotor.pillpopper.android.util.FeatureClickListener;
import com.lannotor.pillpopper.android.util.PremiumViewController;
import com.lannotor.pillpopper.android.util.ServerClient;
import com.lannotor.pillpopper.android.util.networkUtilities.NetworkUtils;
import com.lannotor.pillpopper.android.view.DialogHelper;
import com.lannotor.pillpopper.android.view.LabelledTextViewServices;
import com.lannotor.pillpopper.android.view.ServerTaskRunner;
import com.lannotor.pillpopper.model.PillpopperTime;
import com.lannotor.pillpopper.model.RendezvousCode;
import com.lannotor.pillpopper.model.StateUpdateListener;

import java.io.IOException;

import org.json.JSONObject;

import com.lannotor.pillpopper.R;
import callback.ResponseCallback;

public class FamilyShareActivity extends BaseActivity {
  private static final String OUT_PATIENT_TYPE = "OUT_PATIENT";
  private static final String SYNC_SOURCE = "Sync";
  private static final int REQUEST_FRIENDLY_NAME = 18;
  private static final int REQUEST_SYNC_CODE = 19;
  private static final int REQUEST_MOVE_DEVICE = 20;
  private PremiumViewController subscriptionHelper;
  private LabelledTextViewServices rendezvousView;
  private LabelledTextViewServices moveView;
  private LabelledTextViewServices devicesView;

  private DoseCastPreferences prefs;
  private boolean isOutPatient;
  private ServerTaskRunner<RendezvousCode> pendingRequest = null;

  /**
   * Registered in onResume and unregistered in onPause, so state changes refresh the premium views
   * only while the screen is in front.
   */
  StateUpdateListener stateListener = new StateUpdateListener() {

    @Override
    public void onStateUpdated() {
      refreshSyncViews();
    }
  };

  private void requestRendezvousCode() {
    // The sync view stays disabled while the request is in flight, which blocks duplicate taps. It
    // is enabled again on success, on failure and when sending throws.
    rendezvousView.setEnabled(false);
    if (pendingRequest != null) {
      pendingRequest.clearProgressDialog();
      pendingRequest = null;
    }
    ServerClient client;
    try {
      client = ServerClient.getInstanceForContext(appContext);
      ServerClient.ServerRequest request = client.new ServerRequest();
      AppUtils.writeOptionalString(request.getJsonWriter(), "action", "GetRendezvousCode");
      request.close();

      // A one-element array lets the anonymous callback store the code; a captured local must be
      // effectively final, but an array element can still be assigned.
      final String[] codeNumber = {""};

      client.sendAsyncRequestSafe(request, "GetRendezvousCode",
          new ResponseCallback() {
            @Override
            public Object onSuccess(JSONObject result) {
              codeNumber[0] = AppUtils.optTrimmedString(result, "rendezvousCode");
              PillpopperTime expiration =
                  PillpopperTime.parseJSON(result, "expires");

              RendezvousCode rendezvousCode = null;
              // If the response has no rendezvousCode, the code stays null and an error message is
              // shown instead of opening the add screen.
              if (codeNumber[0] != null)
                rendezvousCode = new RendezvousCode(codeNumber[0], expiration);

              rendezvousView.setEnabled(true);
              if (rendezvousCode == null) {
                DialogHelper.showMessageById(currentActivity, R.string.rendezvous_code_error);
                return null;
              }
              RendezvousAddActivity.launch(currentActivity, REQUEST_SYNC_CODE, rendezvousCode, SYNC_SOURCE);
              return null;
            }

            @Override
            public Object onFailure(Throwable exception) {
              rendezvousView.setEnabled(true);
              // On failure the view is only re-enabled and the exception is returned; no message
              // is shown here.
              return exception;
            }
          });
    } catch (ServerClient.ServerException | IOException e) {
      e.printStackTrace();
      rendezvousView.setEnabled(true);
      DialogHelper.showMessageById(currentActivity, R.string.rendezvous_code_error);
    }
  }

  private void refreshSyncViews() {
    // Both premium views follow the subscription state together. The move view is not included and
    // stays clickable for everyone.
    if ((appContext).getPremiumState().isSubscribed()) {
      subscriptionHelper.enablePremiumView(rendezvousView);
      subscriptionHelper.enablePremiumView(devicesView);
    } else {
      subscriptionHelper.disablePremiumView(rendezvousView);
      subscriptionHelper.disablePremiumView(devicesView);
    }
  }

  private void initViews() {
    /*
     * Device Synchronization
     */
    rendezvousView = findViewById(R.id.family_share_sync_button);
    subscriptionHelper.setSelectListener(rendezvousView, new FeatureClickListener(currentActivity, FeatureClickListener.Feature.Subscription) {

      @Override
      public void onFeatureClick(View v) {
        // Checks run in order: outpatient, then network, then friendly name.
        if (isOutPatient)
          return;
        if (!NetworkUtils.isNetworkAvailable(currentActivity, false)) {
          DialogHelper.showMessageById(currentActivity, R.string.no_network_connection);
          return;
        }
        // With a friendly name the code is requested at once. Without one, the name is asked for
        // first and the request goes on in onActivityResult under REQUEST_FRIENDLY_NAME.
        if (getState().hasFriendlyName()) {
          requestRendezvousCode();
          return;
        }
        InputTextActivity.start(currentActivity,
            getString(R.string.friendly_name_title),
            null, getString(R.string.friendly_name_button), REQUEST_FRIENDLY_NAME);
      }
    });
    moveView = findViewById(R.id.share_subseciton_move_device);
    // Move device uses a plain click listener, so unlike the other two actions it is not gated by
    // subscription.
    moveView.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        if (isOutPatient)
          return;
        if (!NetworkUtils.isNetworkAvailable(currentActivity, false)) {
          DialogHelper.showMessageById(currentActivity, R.string.no_network_connection);
          return;
        }
        RendezvousMoveActivity.launch(currentActivity, REQUEST_MOVE_DEVICE, "");
      }
    });
    devicesView = findViewById(R.id.share_subseciton_view_devices);
    subscriptionHelper.setSelectListener(devicesView, new FeatureClickListener(currentActivity, FeatureClickListener.Feature.Subscription) {

      @Override
      public void onFeatureClick(View v) {
        if (isOutPatient)
          return;
        if (!NetworkUtils.isNetworkAvailable(currentActivity, false)) {
          DialogHelper.showMessageById(currentActivity, R.string.no_network_connection);
          return;
        }
        ViewDevicesActivity.start(currentActivity);
      }
    });
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (RESULT_OK == resultCode) {
      // Only the friendly-name result is handled here; results for REQUEST_SYNC_CODE and
      // REQUEST_MOVE_DEVICE just lead to the refresh below.
      switch (requestCode) {
        case REQUEST_FRIENDLY_NAME:
          String friendlyName = InputTextActivity.getResultText(data);
          if (friendlyName != null) {
            // The name is stored before requesting, so later sync taps skip the name prompt.
            getState().setFriendlyName(friendlyName);
            requestRendezvousCode();
          }
          break;
      }
    }
    refreshSyncViews();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.family_share);

    TextView title = findViewById(R.id.ActionBarText);
    title.setVisibility(View.VISIBLE);
    title.setText(getString(R.string.family_share_title));

    // Get outpatient information
    prefs = new DoseCastPreferences(this);
    // onResume recomputes this flag, so a patient type changed while the screen was away is picked
    // up.
    if (prefs.getPatientType().equals(OUT_PATIENT_TYPE))
      isOutPatient = true;
    else
      isOutPatient = false;

    initToolbar(R.id.action_bar);


    // Must be created before initViews, which registers the click listeners through this helper.
    subscriptionHelper = new PremiumViewController(currentActivity) {

      @Override
      public void onPremiumStateChanged() {
        refreshSyncViews();
      }
    };

    initViews();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // stopListening ends the premium-state callbacks that would otherwise call refreshSyncViews
    // after destruction.
    if (subscriptionHelper != null)
      subscriptionHelper.stopListening();
  }

  @Override
  public void onPause() {
    super.onPause();
    getState().getStateNotifier().unregisterStateUpdatedListener(stateListener);
  }

  @Override
  protected void onResume() {
    super.onResume();

    // get outpatient information
    prefs = new DoseCastPreferences(currentActivity);
    if (prefs.getPatientType().equals(OUT_PATIENT_TYPE))
      isOutPatient = true;
    else
      isOutPatient = false;

    refreshSyncViews();

    getState().getStateNotifier().registerStateUpdatedListener(stateListener);
  }

  @Override
  public void onStop() {
    super.onStop();
    if (pendingRequest != null)
      pendingRequest.clearProgressDialog();
  }


}
