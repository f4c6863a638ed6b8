/*
 * Runs the multi-device sync screen, whose three rows start adding another device, open the move
 * screen, or list linked devices. Taps on the add-device and device-list rows go through a
 * PremiumViewController, and refreshSyncRows enables or disables those two rows by subscription
 * state; the move row is wired directly. The add-device row either asks for a friendly name first,
 * whose result returns through onActivityResult, or fetches a rendezvous code from the server and
 * opens the add screen with it. The outpatient flag, read from preferences in onCreate and again
 * in onResume, turns every row tap into a no-op.
 */
package com.lannotor.pillpopper.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lannotor.pillpopper.android.util.DoseCastPreferences;
import com.lannotor.pillpopper.android.util.FeatureClickListener;
import com.lannotor.pillpopper.android.util.PremiumViewController;
import com.lannotor.pillpopper.android.util.ServerClient;
import com.lannotor.pillpopper.android.view.DialogHelper;
import com.lannotor.pillpopper.android.view.LabelledTextViewServices;
import com.lannotor.pillpopper.android.view.ServerTaskRunner;
import com.lannotor.pillpopper.model.RendezvousCode;
import com.lannotor.pillpopper.model.StateUpdateListener;

import com.lannotor.pillpopper.R;

public class MultiDeviceSyncActivity extends BaseActivity
{
    // Request IDs for sub-activities
    private static final int REQUEST_FRIENDLY_NAME = 18;
    /**
     * These codes only need to differ from each other; onActivityResult acts on
     * REQUEST_FRIENDLY_NAME alone, and results for the add (19) and move (20) requests only lead
     * to the row refresh that runs after every result.
     */
    private static final int REQUEST_RENDEZVOUS_ADD = 19;
    private static final int REQUEST_RENDEZVOUS_MOVE = 20;

    // Source tag passed along with rendezvous requests
    private static final String SYNC_SOURCE = "Sync";

    /**
     * Compared with getPatientType() in onCreate and onResume; a match sets outPatient, which
     * makes all three row taps return at once.
     */
    private static final String OUT_PATIENT_MODE = "OUT_PATIENT";
    private DoseCastPreferences prefs;
    /**
     * Re-read on every onResume, so a patient type changed while this screen was in the background
     * takes effect on return.
     */
    private boolean outPatient;

    // Server tasks
    private ServerTaskRunner<RendezvousCode> rendezvousRunner = null;

    // UI subcomponents
    private PremiumViewController subscriptionGate;
    private LabelledTextViewServices friendlyNameRow;
    private LabelledTextViewServices devicesRow;
    private LabelledTextViewServices moveRow;

    /**
     * Must run after subscriptionGate exists, since two of the rows register their taps through
     * it; onCreate keeps that order.
     */
    private void bindViews()
    {
        friendlyNameRow = findViewById(R.id.addDeviceRow);
        // Registered through subscriptionGate, the same controller that refreshSyncRows uses to
        // enable or disable this row.
        subscriptionGate.setSelectListener(friendlyNameRow,
                new FeatureClickListener(activity, FeatureClickListener.Feature.Subscription)
                {
                    @Override
                    public void onFeatureClick(View clickedView)
                    {
                        if (outPatient) {
                            return;
                        }
                        // With a friendly name already stored the code fetch starts at once;
                        // otherwise the name is asked for first, and the fetch starts from
                        // onActivityResult once a non-null name comes back.
                        if (getState().hasFriendlyName())
                        {
                            startRendezvousFetch();
                        }
                        else
                        {
                            InputTextActivity.start(activity,
                                    getString(R.string.friendlyNameTitle),
                                    null,
                                    getString(R.string.friendlyNameHint),
                                    REQUEST_FRIENDLY_NAME);
                        }
                    }
                });

        // Unlike the other two rows, this one gets a plain click listener and is never enabled or
        // disabled by refreshSyncRows.
        moveRow = findViewById(R.id.moveDeviceRow);
        moveRow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (outPatient) {
                    return;
                }
                RendezvousMoveActivity.launch(activity, REQUEST_RENDEZVOUS_MOVE, "");
            }
        });

        devicesRow = findViewById(R.id.viewDevicesRow);
        subscriptionGate.setSelectListener(devicesRow,
                new FeatureClickListener(activity, FeatureClickListener.Feature.Subscription)
                {
                    @Override
                    public void onFeatureClick(View view)
                    {
                        if (outPatient) {
                            return;
                        }
                        ViewDevicesActivity.start(activity);
                    }
                });
    }

    /**
     * Called from onResume, onActivityResult, the premium-state callback and the state listener,
     * so the two gated rows follow the subscription whenever the screen returns or the state
     * changes.
     */
    private void refreshSyncRows()
    {
        if (appContext.getPremiumState().isSubscribed())
        {
            subscriptionGate.enablePremiumView(friendlyNameRow);
            subscriptionGate.enablePremiumView(devicesRow);
        }
        else
        {
            subscriptionGate.disablePremiumView(friendlyNameRow);
            subscriptionGate.disablePremiumView(devicesRow);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled sub-activities skip the switch, but the rows are still refreshed below.
        if (resultCode == Activity.RESULT_OK)
        {
            switch (requestCode)
            {
                case REQUEST_FRIENDLY_NAME:
                    String name = InputTextActivity.getResultText(data);
                    // A null name leaves the stored state unchanged and starts no fetch.
                    if (name != null)
                    {
                        getState().setFriendlyName(name);
                        startRendezvousFetch();
                    }
                    break;
            }
        }
        refreshSyncRows();
    }

    /**
     * Only one fetch runs at a time: a running one is aborted before a new one starts. The row
     * stays disabled until onSuccess or onServerFailure enables it again, so repeated taps do not stack
     * requests.
     */
    private void startRendezvousFetch()
    {
        friendlyNameRow.setEnabled(false);
        // The previous runner's progress dialog is cleared and its reference dropped before a new
        // runner takes its place.
        if (rendezvousRunner != null)
        {
            rendezvousRunner.clearProgressDialog();
            rendezvousRunner = null;
        }
        rendezvousRunner = new ServerTaskRunner<>();
        rendezvousRunner.executeTask(activity, new ServerTaskRunner.ServerTaskCallbacks<RendezvousCode>()
        {
            @Override
            public RendezvousCode runInBackground(ServerClient server) throws ServerClient.ServerException
            {
                // SYNC_SOURCE tags this server request and is passed again to
                // RendezvousAddActivity below, so both steps carry the same source.
                return RendezvousCode.getFromServer(server, activity, SYNC_SOURCE);
            }

            @Override
            public void onSuccess(RendezvousCode result)
            {
                friendlyNameRow.setEnabled(true);
                // A null result shows rendezvousCodeError instead of opening the add screen; the
                // row was re-enabled above either way.
                if (result == null)
                {
                    DialogHelper.showMessageById(activity, R.string.rendezvousCodeError);
                }
                else
                {
                    RendezvousAddActivity.launch(activity, REQUEST_RENDEZVOUS_ADD, result, SYNC_SOURCE);
                }
            }

            @Override
            public void onServerFailure()
            {
                friendlyNameRow.setEnabled(true);
            }
        });
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.multiDeviceSync);

        prefs = new DoseCastPreferences(this);
        if (prefs.getPatientType().equals(OUT_PATIENT_MODE)) {
            outPatient = true;
        } else {
            outPatient = false;
        }
        initToolbar(R.id.headerLogo);

        // The anonymous subclass routes premium-state changes into refreshSyncRows; it has to be
        // assigned before bindViews runs.
        subscriptionGate = new PremiumViewController(activity)
        {
            @Override
            public void onPremiumStateChanged()
            {
                refreshSyncRows();
            }
        };

        bindViews();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (subscriptionGate != null)
        {
            // The null check covers a destroy that comes before onCreate assigned the controller.
            subscriptionGate.stopListening();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Unregisters the same stateListener instance registered in onResume, so state updates
        // refresh the rows only while the screen is in the foreground.
        getState().getStateNotifier().unregisterStateUpdatedListener(stateListener);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Preferences are rebuilt and the patient type re-read here, as in onCreate.
        prefs = new DoseCastPreferences(activity);
        if (prefs.getPatientType().equals(OUT_PATIENT_MODE)) {
            outPatient = true;
        } else {
            outPatient = false;
        }
        refreshSyncRows();
        getState().getStateNotifier().registerStateUpdatedListener(stateListener);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        if (rendezvousRunner != null)
        {
            // Only the progress dialog is cleared; the runner reference stays, and
            // startRendezvousFetch clears it again before replacing it.
            rendezvousRunner.clearProgressDialog();
        }
    }

    /**
     * Created once with the activity, so onResume and onPause hand the same object to register and
     * unregister.
     */
    StateUpdateListener stateListener = new StateUpdateListener()
    {
        @Override
        public void onStateUpdated()
        {
            refreshSyncRows();
        }
    };

}
