/*
 * Shows and edits the app's settings. onCreate finds each row and attaches a click handler that
 * launches an editor or system screen with a request code. onActivityResult writes the returned
 * value into the shared State and calls refreshViews, which redraws every row from State,
 * preferences and premium status. onResume re-reads the patient type, refreshes, and registers a
 * State listener that onPause removes, so changes made while the screen is visible redraw it.
 * Server actions (rendezvous code, backup key, device detach, group lookup) send asynchronous JSON
 * requests through ServerClient.
 */
package com.lannotor.pillpopper.android;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler;
import com.lannotor.pillpopper.android.util.AppLog;
import com.lannotor.pillpopper.android.util.AppUtils;
import com.lannotor.pillpopper.android.util.CognitoAuthManager;
import com.lannotor.pillpopper.android.util.DeviceIdentity;
import com.lannotor.pillpopper.android.util.DoseCastPreferences;
import com.lannotor.pillpopper.android.util.DurationFormatter;
import com.lannotor.pillpopper.android.util.FeatureClickListener;
import com.lannotor.pillpopper.android.util.FeatureClickListener.Feature;
import com.lannotor.pillpopper.android.util.FileStorage;
import com.lannotor.pillpopper.android.util.FileStorage.StorageLocation;
import com.lannotor.pillpopper.android.util.PremiumViewController;
import com.lannotor.pillpopper.android.util.ServerClient;
import com.lannotor.pillpopper.android.util.ServerClient.ServerException;
import com.lannotor.pillpopper.android.util.ServerClient.ServerRequest;
import com.lannotor.pillpopper.android.util.SnoozeIntervals;
import com.lannotor.pillpopper.android.view.DialogHelper;
import com.lannotor.pillpopper.android.view.DialogHelper.ConfirmedListener;
import com.lannotor.pillpopper.android.view.LabelledTextView;
import com.lannotor.pillpopper.android.view.PickListView;
import com.lannotor.pillpopper.android.view.PickListView.ItemSelectedListener;
import com.lannotor.pillpopper.android.view.PickListView.ListItem;
import com.lannotor.pillpopper.android.view.ServerTaskRunner;
import com.lannotor.pillpopper.model.CloudBackupCode;
import com.lannotor.pillpopper.model.Device;
import com.lannotor.pillpopper.model.Group;
import com.lannotor.pillpopper.model.HourMinute;
import com.lannotor.pillpopper.model.PillpopperTime;
import com.lannotor.pillpopper.model.RendezvousCode;
import com.lannotor.pillpopper.model.State;
import com.lannotor.pillpopper.model.State.DrugSortOrder;
import com.lannotor.pillpopper.model.State.OnSyncComplete;
import com.lannotor.pillpopper.model.StateUpdateListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import callback.ResponseCallback;
import com.lannotor.pillpopper.R;

public class SettingsActivity extends BaseActivity {
    /**
     * True when preferences report the OUT_PATIENT patient type; set in onCreate and again in each
     * onResume. Most click handlers here, and BackupClickListener, return at once while it is
     * true. The check-time toggle and the managers, care circle and reset rows do not check it.
     */
    boolean outPatientMode;
    /**
     * Request codes given to launched activities and matched in onActivityResult, so each must
     * stay distinct. If a result arrives with a code that has no case there (bed time, rendezvous
     * code, sync move, move reminders), only the refresh after the switch runs.
     */
    private static final int REQUEST_RINGTONE = 1;
    private static final int REQUEST_POSTPONES = 2;
    private static final int REQUEST_WARN_EARLY_DOSE = 3;
    private static final int REQUEST_DOSE_HISTORY = 4;
    private static final int REQUEST_BED_TIME = 5;
    private static final int REQUEST_VIBRATION = 8;
    private static final int REQUEST_LATE_DOSE_TOGGLE = 9;
    private static final int REQUEST_LATE_DOSE = 10;
    private static final int REQUEST_PRIVACY = 11;
    private static final int REQUEST_SNOOZE = 12;
    private static final int REQUEST_SORT_ORDER = 13;
    private static final int REQUEST_ARCHIVED = 14;
    private static final int REQUEST_IMAGES = 15;
    private static final int REQUEST_CONTINUOUS_ALARM = 16;
    private static final int REQUEST_GROUP = 17;
    private static final int REQUEST_FRIENDLY_NAME = 18;
    private static final int REQUEST_RENDEZVOUS_CODE = 19;
    private static final int REQUEST_SYNC_MOVE = 20;
    /**
     * Label passed to RendezvousAddActivity together with the fetched rendezvous code.
     */
    private static final String SYNC_LABEL = "Sync";
    private static final int REQUEST_MOVE_REMINDERS = 30;

    /**
     * Obtained in onResume and used only to sign out after a device detach.
     */
    private CognitoAuthManager cognitoAuthManager;
    private ScrollView scrollView;
    private LabelledTextView accountUpgradeView;
    private LabelledTextView sortOrderView;
    private LabelledTextView archivedDrugsView;
    private LabelledTextView imagesView;
    private ToggleButton showCheckTimeToggle;
    private LabelledTextView bedTimeView;
    private LabelledTextView warnEarlyDoseView;
    private LabelledTextView reminderSoundView;
    private LabelledTextView vibrationView;
    private LabelledTextView secondaryReminderView;
    private LabelledTextView continuousAlarmView;
    private LabelledTextView rendezvousView;
    private LabelledTextView rendezvousMoveView;
    private LabelledTextView backupKeyView;
    private LabelledTextView cloudSyncView;
    private LabelledTextView devicesView;
    private LabelledTextView resetAccountView;
    private LabelledTextView privacyView;
    private LinearLayout doseHistorySection;
    private LabelledTextView doseHistoryView;
    private LabelledTextView postponesView;
    private LabelledTextView careCircleView;
    private LabelledTextView lateDoseToggleView;
    private LabelledTextView lateDoseThresholdView;
    private View lateDoseTargetView;
    private View lateDoseView;
    private View groupSectionView;
    private PickListView groupPicker;
    private View accountSection;
    private View versionSection;
    private LabelledTextView accountIdView;
    private LabelledTextView managersView;
    private LabelledTextView versionView;
    /**
     * Task holders. Each one's progress dialog is cleared and the holder nulled before a new
     * request of the same kind. The group, rendezvous and device holders are also cleared in
     * onStop.
     */
    private ServerTaskRunner<Group> groupInfoTask = null;
    private ServerTaskRunner<RendezvousCode> rendezvousTask = null;
    private ServerTaskRunner<CloudBackupCode> backupTask = null;
    private ServerTaskRunner<Boolean> deviceTask = null;
    private PremiumViewController premiumViewController;
    private Resources resources;
    /**
     * Platform default notification sound URI. A stored sound equal to it is saved as the keyword
     * default instead of the URI.
     */
    private Uri defaultSoundUri;
    private ProgressDialog loadingDialog = null;
    /**
     * Progress dialog for the reset-account sync. It is set when reset is confirmed and nulled
     * when the sync completes.
     */
    private ProgressDialog syncDialog = null;
    /**
     * Preferences wrapper, recreated in onCreate and in every onResume so that patient type and
     * technician id are read fresh.
     */
    private DoseCastPreferences prefs;

    /**
     * Registered in onResume and unregistered in onPause, so State changes made while the screen
     * is in front redraw all rows.
     */
    StateUpdateListener stateListener = new StateUpdateListener() {

        @Override
        public void onStateUpdated() {
            refreshViews();
        }
    };

    /**
     * Returns true only when an active network exists and is connected or connecting. A null
     * network info, or any exception during the lookup, gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // Copies the reminder sound and vibration set on the OS notification channel into the state
    private void syncReminderSound() {
        // The lookup returns null when no channel with this id exists, and then State is left
        // unchanged. Otherwise the system channel is the source of truth: after the user edits it
        // in system settings, the next refreshViews copies it back here.
        NotificationChannel channel = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel("com.lannotor.pillpopper.TWO");
        if (channel != null) {
            // Vibration is written only when it differs from the channel.
            if (getState().getReminderVibration() != channel.shouldVibrate()) getState().setReminderVibration(channel.shouldVibrate());
            Uri sound = channel.getSound();
            // Sound is stored in the same three forms used across this screen: the keyword silence
            // for no sound, the keyword default when the URI equals defaultSoundUri, and the URI
            // string otherwise. For example, a channel using the platform default notification URI
            // stores default.
            if (sound == null) getState().setReminderSound("silence");
            else if (sound.toString().equals(defaultSoundUri.toString())) getState().setReminderSound("default");
            else getState().setReminderSound(sound.toString());
        }
    }

    /**
     * Disabling the row blocks repeated taps until the server answers; both callbacks enable it
     * again.
     */
    private void requestRendezvousCode() {
        rendezvousView.setEnabled(false);
        // Drops any progress dialog a previous request left before starting another.
        if (rendezvousTask != null) {
            rendezvousTask.clearProgressDialog();
            rendezvousTask = null;
        }

        try {
            // Get and show a rendezvous code for the user.
            final ServerClient client = ServerClient.getInstanceForContext(intentExtras);
            final ServerClient.ServerRequest req = client.new ServerRequest();
            // The request body is a JSON object whose action field names the server operation;
            // close finishes the body before sending.
            AppUtils.writeOptionalString(req.getJsonWriter(), "action", "GetRendezvousCode");
            req.close();

            // One-element array, so the anonymous callback can store into a variable that the
            // method declares final.
            final String[] rendezvousCodePlain = {""};
            client.sendAsyncRequestSafe(req, "GetRendezvousCode", new ResponseCallback() {
                @Override
                public Object onSuccess(JSONObject serverResponse) {
                    PillpopperTime expiryTimeGmt;
                    // When the trimmed code is null, no RendezvousCode is built and the
                    // lookup-failed message is shown. Otherwise the code and its expires time go
                    // to RendezvousAddActivity.
                    rendezvousCodePlain[0] = AppUtils.optTrimmedString(serverResponse, "rendezvousCode");
                    expiryTimeGmt = PillpopperTime.parseJSON(serverResponse, "expires");
                    RendezvousCode rendezvousCode = null;
                    if (rendezvousCodePlain[0] != null) {
                        rendezvousCode = new RendezvousCode(rendezvousCodePlain[0], expiryTimeGmt);
                    }
                    rendezvousView.setEnabled(true);
                    if (rendezvousCode == null) DialogHelper.showMessageById(activity, R.string.lookup_failed);
                    else RendezvousAddActivity.launch(activity, REQUEST_RENDEZVOUS_CODE, rendezvousCode, SYNC_LABEL);
                    return null;
                }

                @Override
                public Object onFailure(Throwable throwable) {
                    rendezvousView.setEnabled(true);
                    return throwable;
                }
            });
        } catch (ServerException e) {
            // Errors while building or queuing the request are only printed, and no dialog is
            // shown.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request pattern as requestRendezvousCode, here asking for a pass-key code for cloud
     * backup.
     */
    private void requestBackupCode() {
        backupKeyView.setEnabled(false);
        if (backupTask != null) {
            backupTask.clearProgressDialog();
            backupTask = null;
        }

        try {
            // Get and show a backup code for the user.
            final ServerClient client = ServerClient.getInstanceForContext(intentExtras);
            final ServerClient.ServerRequest req = client.new ServerRequest();
            AppUtils.writeOptionalString(req.getJsonWriter(), "action", "GetRendezvousPassKeyCode");
            req.close();

            client.sendAsyncRequestSafe(req, "GetRendezvousPassKeyCode", new ResponseCallback() {
                @Override
                public Object onSuccess(JSONObject serverResponse) {
                    // The code is wrapped and handed to CloudBackupGenerateKeyActivity. That
                    // launch reuses REQUEST_RENDEZVOUS_CODE, which onActivityResult treats as
                    // refresh-only.
                    String passKeyCode = AppUtils.optTrimmedString(serverResponse, "rendezvousPassKeyCode");
                    CloudBackupCode savedCloudBackupCode = new CloudBackupCode(passKeyCode);
                    backupKeyView.setEnabled(true);
                    CloudBackupGenerateKeyActivity.launch(activity, REQUEST_RENDEZVOUS_CODE, savedCloudBackupCode);
                    return null;
                }

                @Override
                public Object onFailure(Throwable throwable) {
                    backupKeyView.setEnabled(true);
                    return throwable;
                }
            });
        } catch (ServerException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws every row from State, premium status and preferences. syncReminderSound runs first,
     * copying the channel's sound and vibration into State so the rows below show them. Needs
     * defaultSoundUri and all views assigned.
     */
    private void refreshViews() {
        syncReminderSound();
        // Managed editions hide the upgrade row. Other editions show the current edition name as
        // its value.
        if (intentExtras.isManagedEdition()) {
            accountUpgradeView.setVisibility(View.GONE);
        } else {
            accountUpgradeView.setValue(intentExtras.getPremiumState().getEditionName(activity));
        }

        if (getState().isShowCheckTime()) {
            showCheckTimeToggle.setChecked(true);
        } else {
            showCheckTimeToggle.setChecked(false);
        }
        // describeSortOrder maps the order to a string resource id, which is resolved to text
        // here.
        sortOrderView.setValue(getString(State.describeSortOrder(getState().getDrugSortOrder())));
        archivedDrugsView.setValue(getState().isShowingArchivedDrugs());
        imagesView.setValue(getState().isShowingImages());

        // An enabled bed time shows as a start-to-end range: both ends are stored in GMT and
        // converted to local clock strings. A disabled one shows the off value.
        if (getState().getBedTime().isEnabled()) {
            String formattedBedTime = String.format(resources.getString(R.string.bed_time_range_format),
                    HourMinute.getLocalTimeStringFromGmt(getState().getBedTime().getStartGmt(), activity),
                    HourMinute.getLocalTimeStringFromGmt(getState().getBedTime().getEndGmt(), activity));
            bedTimeView.setValue(formattedBedTime);
        } else {
            bedTimeView.setValue(false);
        }

        warnEarlyDoseView.setValue(getState().getWarnOnEarlyDose());
        // Decoding mirrors how the sound is stored: default and silence are keywords, and anything
        // else is a ringtone URI. A URI that RingtoneManager cannot resolve to a ringtone shows
        // the none label.
        String soundValue = getState().getReminderSound();
        if ("default".equals(soundValue)) {
            reminderSoundView.setValue(resources.getString(R.string.default_sound));
        } else if ("silence".equals(soundValue)) {
            reminderSoundView.setValue(resources.getString(R.string.none_label));
        } else {
            Uri ringtoneUri = Uri.parse(soundValue);
            final Ringtone ringtone = RingtoneManager.getRingtone(activity, ringtoneUri);
            if (ringtone == null) {
                reminderSoundView.setValue(resources.getString(R.string.none_label));
            } else {
                reminderSoundView.setValue(ringtone.getTitle(activity));
            }
        }
        vibrationView.setValue(getState().getReminderVibration());
        continuousAlarmView.setValue(getState().getContinuousAlarm());
        // Secondary reminder period in seconds, formatted as a duration with the none label passed
        // as the formatter's alternate text.
        DurationFormatter formatter = new DurationFormatter(getState().getSecondaryReminderPeriodSecs());
        secondaryReminderView.setValue(formatter.format(activity, R.string.none_label));

        // A subscription gates the rendezvous, devices and backup-key rows through
        // premiumViewController, which also holds their click listeners set in onCreate.
        if (intentExtras.getPremiumState().isSubscribed()) {
            premiumViewController.enablePremiumView(rendezvousView);
            premiumViewController.enablePremiumView(devicesView);
            premiumViewController.enablePremiumView(backupKeyView);
        } else {
            premiumViewController.disablePremiumView(rendezvousView);
            premiumViewController.disablePremiumView(devicesView);
            premiumViewController.disablePremiumView(backupKeyView);
        }
        privacyView.setValue(getState().getPrivacyMode());

        // Premium features gate the dose-history section; without them its values are blanked.
        if (intentExtras.hasPremiumFeatures()) {
            premiumViewController.enablePremiumView(doseHistorySection);
            doseHistoryView.setValue(String.format("%d %s", getState().getDoseHistoryDays(),
                    resources.getString(R.string.days)));
            postponesView.setValue(getState().getPostponesDisplayed());
            // A threshold above zero means late-dose warnings are on. For example, 900 seconds
            // turns the toggle on and shows the threshold row. The -1 written when the toggle is
            // turned off sets the toggle off and hides the row.
            long lateDoseThresholdSeconds = getState().getLateDoseThresholdSeconds();
            lateDoseToggleView.setValue(lateDoseThresholdSeconds > 0);
            if (lateDoseThresholdSeconds > 0) {
                lateDoseThresholdView.setVisibility(View.VISIBLE);
                DurationFormatter lateDoseLimitFormatter = new DurationFormatter(lateDoseThresholdSeconds);
                lateDoseThresholdView.setValue(lateDoseLimitFormatter.format(activity, R.string.interval_none));
            } else {
                lateDoseThresholdView.setVisibility(View.GONE);
            }
        } else {
            premiumViewController.disablePremiumView(doseHistorySection);
            doseHistoryView.setValue("");
            postponesView.setValue("");
            lateDoseToggleView.setValue("");
            lateDoseThresholdView.setValue("");
        }

        // The first picker item is the add-group entry with null callback data, which
        // onItemSelected treats as a request to look up a new group. Each member group follows,
        // carrying its guid as callback data.
        if (intentExtras.supportsGroups()) {
            List<PickListView.ListItem> groupItems = new ArrayList<>();

            groupItems.add(new PickListView.ListItem(getString(R.string.add_group), null));
            for (Group group : getState().getGroupMembership()) {
                groupItems.add(new PickListView.ListItem(group.getDescriptionSet().getLocalDescription().getDisplayName(), group.getGuid()));
            }
            groupPicker.setData(groupItems);
        }

        // Account id and app version appear only in managed editions. A failed package lookup
        // leaves the version row as it was.
        if (intentExtras.isManagedEdition()) {
            accountSection.setVisibility(View.VISIBLE);
            versionSection.setVisibility(View.VISIBLE);
            accountIdView.setValue(AppUtils.formatGuid(getState().getAccountId()));
            try {
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                String version = pInfo.versionName;
                versionView.setValue(version);
            } catch (PackageManager.NameNotFoundException e) {
                // ignore
            }
        } else {
            accountSection.setVisibility(View.GONE);
            versionSection.setVisibility(View.GONE);
        }


        // An empty technician id hides the reset row and shows the managers row. Any other id, or
        // null prefs, does the reverse.
        if (prefs != null && prefs.getTechnicianId().equals("")) {
            resetAccountView.setVisibility(View.GONE);
            managersView.setVisibility(View.VISIBLE);
        } else {
            resetAccountView.setVisibility(View.VISIBLE);
            managersView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Set by some cases so the matching section scrolls into view after the refresh; otherwise
        // it stays null.
        View viewToScrollTo = null;
        // Only accepted results change State. Cancelled ones still fall through to the refresh and
        // scroll below.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_RINGTONE:
                    // A null picked URI means the user chose silence. Other URIs use the same
                    // keyword mapping as syncReminderSound; for example, the default notification
                    // URI becomes default.
                    Uri ringtone = data
                            .getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    if (ringtone == null) {
                        getState().setReminderSound("silence");
                    } else if (ringtone.toString().equals(defaultSoundUri.toString())) {
                        getState().setReminderSound("default");
                    } else {
                        getState().setReminderSound(ringtone.toString());
                    }
                    break;
                case REQUEST_POSTPONES:
                    getState().setPostponesDisplayed(ToggleSelectorActivity.getReturnValue(data));
                    break;
                case REQUEST_WARN_EARLY_DOSE:
                    getState().setWarnOnEarlyDose(ToggleSelectorActivity.getReturnValue(data));
                    break;
                case REQUEST_DOSE_HISTORY:
                    // The returned number is rounded to the nearest whole day before it is stored.
                    getState().setDoseHistoryDays(Math.round(InputNumberActivity.getResultNumber(data)));
                    break;
                case REQUEST_VIBRATION:
                    getState().setReminderVibration(ToggleSelectorActivity.getReturnValue(data));
                    break;
                case REQUEST_LATE_DOSE_TOGGLE:
                    // Turning on keeps an existing positive threshold and fills in
                    // SnoozeIntervals.defaultSnoozeDuration only when none is set. Turning off
                    // stores -1, which refreshViews reads as disabled.
                    if (ToggleSelectorActivity.getReturnValue(data)) {
                        if (getState().getLateDoseThresholdSeconds() <= 0) {
                            getState().setLateDoseThresholdSeconds(SnoozeIntervals.defaultSnoozeDuration);
                        }
                    } else {
                        getState().setLateDoseThresholdSeconds(-1);
                    }
                    viewToScrollTo = lateDoseView;
                    break;
                case REQUEST_LATE_DOSE:
                    // Interval result in seconds. refreshViews shows the threshold row only while
                    // this value is above zero.
                    getState().setLateDoseThresholdSeconds(InputIntervalActivity.getResultInterval(data));
                    viewToScrollTo = lateDoseView;
                    break;
                case REQUEST_PRIVACY:
                    getState().setPrivacyMode(ToggleSelectorActivity.getReturnValue(data));
                    break;
                case REQUEST_SNOOZE:
                    getState().setSecondaryReminderPeriodSecs(InputIntervalActivity.getResultInterval(data));
                    break;
                case REQUEST_SORT_ORDER:
                    // The picked object is the DrugSortOrder that the sort-order click handler put
                    // in the list.
                    getState().setDrugSortOrder((DrugSortOrder) PickListActivity.getResultObject(activity, data));
                    break;
                case REQUEST_ARCHIVED:
                    getState().setShowingArchivedDrugs(ToggleSelectorActivity.getReturnValue(data));
                    break;
                case REQUEST_IMAGES:
                    getState().setShowingImages(ToggleSelectorActivity.getReturnValue(data));
                    break;
                case REQUEST_CONTINUOUS_ALARM:
                    getState().setContinuousAlarm(ToggleSelectorActivity.getReturnValue(data));
                    break;
                // No State is written here; the result only scrolls back to the group section.
                case REQUEST_GROUP:
                    viewToScrollTo = groupSectionView;
                    break;
                // Finishes the rendezvous flow that started without a friendly name: the entered
                // name is saved, then the code is requested. A null result leaves the name unset
                // and requests nothing.
                case REQUEST_FRIENDLY_NAME:
                    String sFriendlyName = InputTextActivity.getResultText(data);
                    if (sFriendlyName != null) {
                        getState().setFriendlyName(sFriendlyName);
                        requestRendezvousCode();
                    }
                    break;
            }
        }
        // Runs for every result code, so a cancelled editor still redraws the screen.
        refreshViews();
        scrollToView(scrollView, viewToScrollTo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Patient type is read here and again in onResume. Handlers check outPatientMode at click
        // time, so the latest value applies.
        prefs = new DoseCastPreferences(activity);
        if (prefs.getPatientType().equals("OUT_PATIENT")) {
            outPatientMode = true;
        } else {
            outPatientMode = false;
        }
        // Subclass that redraws all rows whenever premium status changes; stopListening is called
        // on it in onDestroy.
        premiumViewController = new PremiumViewController(activity) {

            @Override
            public void onPremiumStateChanged() {
                refreshViews();
            }
        };

        resources = getResources();
        TextView txtHeader = findViewById(R.id.header_text);
        txtHeader.setVisibility(View.VISIBLE);
        txtHeader.setText(getString(R.string.settings_title));
        initToolbar(R.id.title_bar);

        scrollView = findViewById(R.id.settings_scroll);
        accountUpgradeView = findViewById(R.id.account_upgrade);
        accountUpgradeView.showLabelAndValue();
        accountUpgradeView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (outPatientMode) {
                    return;
                }
                Intent i = new Intent(activity.getApplicationContext(), AccountUpgradeActivity.class);
                activity.startActivity(i);
            }
        });

        sortOrderView = findViewById(R.id.sort_order);
        sortOrderView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (outPatientMode) {
                    return;
                }
                // Name and next-dose orders are always offered; person and drug-type orders only
                // with premium features. The current order is preselected.
                List<ListItem> sortOrders = new ArrayList<>();
                sortOrders.add(new ListItem(getString(State.describeSortOrder(DrugSortOrder.ByDrugName)), DrugSortOrder.ByDrugName));
                sortOrders.add(new ListItem(getString(State.describeSortOrder(DrugSortOrder.ByNextDose)), DrugSortOrder.ByNextDose));
                if (intentExtras.hasPremiumFeatures()) {
                    sortOrders.add(new ListItem(getString(State.describeSortOrder(DrugSortOrder.ByPerson)), DrugSortOrder.ByPerson));
                    sortOrders.add(new ListItem(getString(State.describeSortOrder(DrugSortOrder.ByDrugType)), DrugSortOrder.ByDrugType));
                }
                PickListActivity.builder(activity, sortOrders, REQUEST_SORT_ORDER)
                        .setTitle(sortOrderView.getLabel())
                        .setSelected(getState().getDrugSortOrder())
                        .start();
            }
        });

        archivedDrugsView = findViewById(R.id.show_archived);
        archivedDrugsView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (outPatientMode) {
                    return;
                }
                ToggleSelectorActivity.start(getActivityForResult(), archivedDrugsView.getLabel(),
                        archivedDrugsView.getLabel(), getState().isShowingArchivedDrugs(),
                        R.string.show_archived_help, REQUEST_ARCHIVED);
            }
        });

        imagesView = findViewById(R.id.show_images);
        imagesView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (outPatientMode) {
                    return;
                }
                ToggleSelectorActivity.start(getActivityForResult(), imagesView.getLabel(),
                        imagesView.getLabel(), getState().isShowingImages(),
                        R.string.show_images_help, REQUEST_IMAGES);
            }
        });

        showCheckTimeToggle = findViewById(R.id.show_check_time);
        showCheckTimeToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turning the toggle on from off does not change State here; it opens
                // NewTimeZoneConfirmationActivity with the TimeZoneLock action. Any other tap
                // clears the setting. The toggle's checked state is reset from State on the next
                // refreshViews.
                if (!getState().isShowCheckTime() && showCheckTimeToggle.isChecked()) {
                    Intent i = new Intent(activity, NewTimeZoneConfirmationActivity.class);
                    i.putExtra("action", "TimeZoneLock");
                    startActivity(i);
                } else {
                    getState().setShowCheckTime(false);
                }
            }
        });

        bedTimeView = findViewById(R.id.bed_time);
        bedTimeView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (outPatientMode) {
                    return;
                }
                EditBedTimeActivity.launch(getActivityForResult(), REQUEST_BED_TIME);
            }
        });


        warnEarlyDoseView = findViewById(R.id.warn_early_dose);
        warnEarlyDoseView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (outPatientMode) {
                    return;
                }
                ToggleSelectorActivity.start(getActivityForResult(), warnEarlyDoseView.getLabel(),
                        warnEarlyDoseView.getLabel(), getState().getWarnOnEarlyDose(),
                        R.string.warn_early_dose_help, REQUEST_WARN_EARLY_DOSE);
            }
        });

        LabelledTextView moveRemindersView = findViewById(R.id.move_reminders);
        moveRemindersView.showLabelOnly();
        moveRemindersView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (outPatientMode) {
                    return;
                }
                MoveRemindersActivity.start(activity, REQUEST_MOVE_REMINDERS);
            }
        });

        // Assigned before the first refreshViews at the end of onCreate, because syncReminderSound
        // and refreshViews compare sounds against it.
        defaultSoundUri = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        reminderSoundView = findViewById(R.id.reminder_sound);
        reminderSoundView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (outPatientMode) {
                    return;
                }
                // When the notification channel exists, the sound is set in the system: its
                // channel settings screen opens, and syncReminderSound copies the choice back when
                // this screen refreshes on resume.
                NotificationChannel channel = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel("com.lannotor.pillpopper.TWO");
                if (channel != null) {
                    Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
                            .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName())
                            .putExtra(Settings.EXTRA_CHANNEL_ID, "com.lannotor.pillpopper.TWO");
                    startActivity(intent);
                    return;
                }

                // Without a channel, the in-app ringtone picker opens with the current sound
                // preselected. default maps to defaultSoundUri, silence to null, and any other
                // value is parsed as a URI.
                String sound = getState().getReminderSound();
                Uri currentSound = null;
                if ("default".equals(sound)) {
                    currentSound = defaultSoundUri;
                } else if ("silence".equals(sound)) {
                    currentSound = null;
                } else {
                    currentSound = Uri.parse(sound);
                }

                Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI,
                        Settings.System.DEFAULT_NOTIFICATION_URI);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
                        RingtoneManager.TYPE_NOTIFICATION);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE,
                        getString(R.string.reminder_sound_title));
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, currentSound);
                getActivityForResult().startActivityForResult(intent, REQUEST_RINGTONE);
            }
        });

        vibrationView = findViewById(R.id.reminder_vibration);
        vibrationView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (outPatientMode) {
                    return;
                }
                // Same channel check as the sound row: with a channel, vibration is edited in
                // system settings and copied back by syncReminderSound.
                NotificationChannel channel = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel("com.lannotor.pillpopper.TWO");
                if (channel != null) {
                    Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
                            .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName())
                            .putExtra(Settings.EXTRA_CHANNEL_ID, "com.lannotor.pillpopper.TWO");
                    startActivity(intent);
                    return;
                }
                ToggleSelectorActivity.start(getActivityForResult(), vibrationView.getLabel(),
                        vibrationView.getLabel(), getState().getReminderVibration(),
                        R.string.reminder_vibration_help, REQUEST_VIBRATION);
            }
        });

        secondaryReminderView = findViewById(R.id.secondary_reminder);
        secondaryReminderView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (outPatientMode) {
                    return;
                }
                // Interval editor seeded with the current period in seconds; its result is stored
                // under REQUEST_SNOOZE.
                InputIntervalActivity.builder(getActivityForResult(), REQUEST_SNOOZE)
                        .setTitle(getString(R.string.secondary_reminder_title))
                        .setDescriptorRes(R.string.secondary_reminder_title)
                        .setHelpTextRes(R.string.secondary_reminder_help)
                        .setInitialInterval(getState().getSecondaryReminderPeriodSecs())
                        .setShowHoursMinutes(true)
                        .start();
            }
        });

        continuousAlarmView = findViewById(R.id.continuous_alarm);
        continuousAlarmView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (outPatientMode) {
                    return;
                }
                ToggleSelectorActivity.start(getActivityForResult(), continuousAlarmView.getLabel(),
                        continuousAlarmView.getLabel(), getState().getContinuousAlarm(),
                        R.string.continuous_alarm_help, REQUEST_CONTINUOUS_ALARM);
            }
        });

        rendezvousView = findViewById(R.id.rendezvous);
        // Registered through premiumViewController with the Subscription feature instead of a
        // plain click listener.
        premiumViewController.setSelectListener(rendezvousView, new FeatureClickListener(activity, Feature.Subscription) {

            @Override
            public void onFeatureClick(View v) {
                if (outPatientMode) {
                    return;
                }
                // A rendezvous code needs a friendly name. Without one the user is asked first,
                // and onActivityResult continues with requestRendezvousCode under
                // REQUEST_FRIENDLY_NAME.
                if (getState().hasFriendlyName()) {
                    requestRendezvousCode();
                } else {
                    InputTextActivity.launch(activity, getString(R.string.friendly_name_title), null,
                            getString(R.string.friendly_name_prompt), REQUEST_FRIENDLY_NAME);
                }
            }

        });

        backupKeyView = findViewById(R.id.backup_key);
        backupKeyView.showLabelOnly();
        premiumViewController.setSelectListener(backupKeyView, new FeatureClickListener(activity, Feature.Subscription) {

            @Override
            public void onFeatureClick(View v) {
                if (outPatientMode) {
                    return;
                }
                requestBackupCode();
            }
        });


        devicesView = findViewById(R.id.view_devices);
        premiumViewController.setSelectListener(devicesView, new FeatureClickListener(activity, Feature.Subscription) {

            @Override
            public void onFeatureClick(View v) {
                if (outPatientMode) {
                    return;
                }
                ViewDevicesActivity.start(activity);
            }
        });

        // Shown only when no technician id is stored (see refreshViews); its click is not gated by
        // outPatientMode.
        managersView = findViewById(R.id.manage_managers);
        managersView.showLabelOnly();
        managersView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingsActivity.this, ManageManagersLoginActivity.class);
                startActivity(intent);
            }
        });

        careCircleView = findViewById(R.id.care_circle);
        careCircleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), CareCircleActivity.class);
                // Opens CareCircleActivity with a dashboard address ending in the formatted
                // account id, plus a title.
                intent.putExtra("URL", "https://server.example/app-test/#/dashboard/"
                        + AppUtils.formatGuid(getState().getAccountId()));
                intent.putExtra("title", getString(R.string.care_circle_title));
                activity.startActivity(intent);
            }
        });

        resetAccountView = findViewById(R.id.reset_account);
        resetAccountView.showLabelOnly();
        resetAccountView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reset ends with a sync, so it needs a network. Without one, only an
                // acknowledgement dialog is shown.
                if (isNetworkAvailable(activity)) {
                    DialogHelper.showQuestionById(activity, R.string.reset_account_question,
                            new ConfirmedListener() {

                                @Override
                                public void onConfirmed() {

                                    // The progress dialog stays up until onSyncComplete cancels
                                    // it.
                                    syncDialog = ProgressDialog.show(activity, "", getString(R.string.syncing));
                                    syncDialog.show();

                                    State state = intentExtras.getState();
                                    // Clears the stored technician, account, hardware and
                                    // out-patient fields. Clearing the patient type means it no
                                    // longer reads OUT_PATIENT.
                                    prefs.setTechnicianId("");
                                    prefs.setTechnicianName("");
                                    prefs.setAccountId("");
                                    prefs.setHardwareId("");
                                    prefs.setSelectedOutPatientGuid("");
                                    prefs.setOldHardwareId("");
                                    prefs.setTechnicianIdOutPatient("");
                                    prefs.setOutPatientGroupId("");
                                    prefs.setPatientType("");

                                    // Dropping the cached id before initialize makes the device
                                    // identity set itself up again now that the stored hardware
                                    // ids are cleared.
                                    DeviceIdentity.cachedId = null;
                                    DeviceIdentity.initialize(activity);
                                    // The saved old account id is read before the next line clears
                                    // it; that order is what moves State back to the earlier
                                    // account.
                                    state.setAccountId(prefs.getOldAccountId(), intentExtras);
                                    prefs.setOldAccountId("");
                                    state.setFriendlyName(getState().getFriendlyName());
                                    getState().onStateUpdated();
                                    // When the sync finishes, the dialog is dismissed and the
                                    // screen finishes with RESULT_OK.
                                    getState().syncNow(intentExtras, true, new OnSyncComplete() {
                                        @Override
                                        public void onSyncComplete() {
                                            DialogHelper.cancelDialog(syncDialog);
                                            syncDialog = null;
                                            Intent i = new Intent();
                                            activity.setResult(Activity.RESULT_OK, i);
                                            activity.finish();
                                        }
                                    });
                                }
                            });
                } else {
                    // The listener does nothing; the dialog only informs the user.
                    DialogHelper.showConfirmById(activity, R.string.no_network, new ConfirmedListener() {

                        @Override
                        public void onConfirmed() {
                        }
                    });
                }
            }
        });

        rendezvousMoveView = findViewById(R.id.rendezvous_move);
        rendezvousMoveView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (outPatientMode) {
                    return;
                }
                RendezvousMoveActivity.launch(activity, REQUEST_SYNC_MOVE, "");
            }
        });

        cloudSyncView = findViewById(R.id.cloud_sync);
        cloudSyncView.showLabelOnly();
        cloudSyncView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (outPatientMode) {
                    return;
                }
                CloudBackupSyncActivity.start(activity, REQUEST_SYNC_MOVE);
            }
        });

        privacyView = findViewById(R.id.privacy_mode);
        privacyView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (outPatientMode) {
                    return;
                }
                ToggleSelectorActivity.start(getActivityForResult(), privacyView.getLabel(),
                        privacyView.getLabel(), getState().getPrivacyMode(),
                        R.string.privacy_mode_help, REQUEST_PRIVACY);
            }
        });

        LabelledTextView backupView = findViewById(R.id.backup);
        backupView.showLabelOnly();
        backupView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (outPatientMode) {
                    return;
                }
                // Reading the existing backup only chooses the wording. A first backup gets a
                // plain confirmation; an overwrite names the old backup's write time.
                State oldState = State.readBackup(intentExtras);
                String message;
                if (oldState == null) {
                    message = getString(R.string.backup_confirm);
                } else {
                    message = String.format(getString(R.string.backup_overwrite_confirm), PillpopperTime.getLocalizedAdaptiveString(
                            oldState.getWriteTime(), R.string.backup_time_format, activity));
                }

                DialogHelper.showQuestion(activity, message, new ConfirmedListener() {

                    @Override
                    public void onConfirmed() {
                        try {
                            // An IOException from writing is logged and reported as a failure. A
                            // failure that occurs only while resolving the storage path still
                            // reports success, without the path.
                            getState().writeBackup(intentExtras);
                            try {
                                DialogHelper.showMessageWithSuffix(activity, R.string.backup_written,
                                        FileStorage.getStorageDirectory(activity, StorageLocation.External_Durable).getAbsolutePath());
                            } catch (Exception e) {
                                DialogHelper.showMessageById(activity, R.string.backup_written);
                            }
                        } catch (IOException e) {
                            AppLog.log("Couldn't write backup: %s", e.getMessage());
                            DialogHelper.showMessageById(activity, R.string.backup_failed);
                        }
                    }
                });
            }
        });

        LabelledTextView restoreView = findViewById(R.id.restore);
        restoreView.showLabelOnly();
        // Restore is handed to BackupClickListener, which reads outPatientMode, intentExtras and
        // activity from this screen.
        restoreView.setOnClickListener(new BackupClickListener(this));

        final LabelledTextView detachView = findViewById(R.id.detach_device);
        detachView.showLabelOnly();
        detachView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (outPatientMode) {
                    return;
                }
                // Detach asks twice before anything is sent.
                DialogHelper.showQuestionById(activity, R.string.detach_device_question,
                        new ConfirmedListener() {

                            @Override
                            public void onConfirmed() {
                                DialogHelper.showQuestionById(activity, R.string.detach_device_confirm,
                                        new ConfirmedListener() {

                                            @Override
                                            public void onConfirmed() {
                                                // Disabled while the request is in flight. Only
                                                // onFailure enables it again, since success leaves
                                                // the screen.
                                                detachView.setEnabled(false);
                                                if (deviceTask != null) {
                                                    deviceTask.clearProgressDialog();
                                                    deviceTask = null;
                                                }

                                                try {
                                                    // Tell the server to remove this device.
                                                    final ServerClient client = ServerClient.getInstanceForContext(intentExtras);
                                                    final ServerRequest req = client.new ServerRequest();
                                                    AppUtils.writeOptionalString(req.getJsonWriter(), "action", "DetachDevice");
                                                    // Names this device's hardware id as the one to
                                                    // detach.
                                                    AppUtils.writeOptionalString(req.getJsonWriter(), "hardwareToDetach", DeviceIdentity.getHardwareId(activity));
                                                    req.close();

                                                    client.sendAsyncRequestSafe(req, "DetachDevice", new ResponseCallback() {
                                                        @Override
                                                        public Object onSuccess(JSONObject serverResponse) {
                                                            // On success the returned device list is parsed,
                                                            // local persistent state is deleted, and the session
                                                            // is signed out unless in guest mode. The app then
                                                            // returns to its landing screen. cognitoAuthManager
                                                            // is assigned in onResume, which runs before any
                                                            // click.
                                                            Device.parseDeviceList(serverResponse);
                                                            State.deletePersistentState(activity);
                                                            if (!prefs.isGuestMode()) {
                                                                cognitoAuthManager.signOut(getState().getEmailId(), noOpHandler);
                                                            }

                                                            AppUtils.logoutToLanding(activity);
                                                            return null;
                                                        }

                                                        @Override
                                                        public Object onFailure(Throwable throwable) {
                                                            detachView.setEnabled(true);
                                                            return throwable;
                                                        }
                                                    });
                                                } catch (ServerException e) {
                                                    e.printStackTrace();
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                            }
                        });
            }
        });

        doseHistorySection = findViewById(R.id.dose_history_section);
        doseHistoryView = findViewById(R.id.dose_history);
        // Plain FeatureClickListener without a feature argument, unlike the subscription-gated
        // rows.
        premiumViewController.setSelectListener(doseHistoryView, new FeatureClickListener(activity) {

            @Override
            public void onFeatureClick(View v) {
                if (outPatientMode) {
                    return;
                }
                // Number editor seeded with the current day count; its result is rounded and
                // stored under REQUEST_DOSE_HISTORY.
                InputNumberActivity.launch(getActivityForResult(), doseHistoryView.getLabel(),
                        doseHistoryView.getLabel(), getState().getDoseHistoryDays(), 3, 0, "%.0f " + getString(R.string.days),
                        R.string.dose_history_help, REQUEST_DOSE_HISTORY);
            }
        });

        postponesView = findViewById(R.id.postpones);
        premiumViewController.setSelectListener(postponesView, new FeatureClickListener(activity) {

            @Override
            public void onFeatureClick(View v) {
                if (outPatientMode) {
                    return;
                }
                ToggleSelectorActivity.start(getActivityForResult(), postponesView.getLabel(),
                        postponesView.getLabel(), getState().getPostponesDisplayed(),
                        R.string.postpones_help, REQUEST_POSTPONES);
            }
        });

        lateDoseToggleView = findViewById(R.id.late_dose_toggle);
        premiumViewController.setSelectListener(lateDoseToggleView, new FeatureClickListener(activity) {

            @Override
            public void onFeatureClick(View v) {
                if (outPatientMode) {
                    return;
                }
                // The toggle's current value comes from the threshold: above zero means on.
                ToggleSelectorActivity.start(getActivityForResult(), lateDoseToggleView.getLabel(),
                        lateDoseToggleView.getLabel(), getState().getLateDoseThresholdSeconds() > 0,
                        R.string.late_dose_toggle_help, REQUEST_LATE_DOSE_TOGGLE);
            }
        });

        lateDoseThresholdView = findViewById(R.id.late_dose_threshold);
        premiumViewController.setSelectListener(lateDoseThresholdView, new FeatureClickListener(activity) {

            @Override
            protected void onFeatureClick(View v) {
                if (outPatientMode) {
                    return;
                }
                // Seeded with the current threshold in seconds; the editor gets a validator built
                // with the late_dose_invalid message.
                InputIntervalActivity.builder(getActivityForResult(), REQUEST_LATE_DOSE)
                        .setTitle(lateDoseThresholdView.getLabel())
                        .setDescriptorRes(R.string.late_dose_descriptor)
                        .setHelpTextRes(R.string.late_dose_help)
                        .setInitialInterval(getState().getLateDoseThresholdSeconds())
                        .setShowHoursMinutes(true)
                        .setValidator(InputIntervalActivity.createValidator(activity, R.string.late_dose_invalid))
                        .start();
            }
        });

        // Scroll target used after late-dose results.
        lateDoseView = findViewById(R.id.late_dose_section);
        // Without group support the header and section are hidden, and groupPicker and
        // groupSectionView stay null. refreshViews checks supportsGroups before touching the
        // picker.
        if (intentExtras.supportsGroups()) {
            groupSectionView = findViewById(R.id.group_section);
            groupPicker = findViewById(R.id.group_picker);
            groupPicker.setMode(PickListView.SelectionMode.Menu);
            groupPicker.setAlignment(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            groupPicker.setListener(new ItemSelectedListener() {

                @Override
                public void onItemSelected(final ListItem menuItem) {
                    if (outPatientMode) {
                        return;
                    }
                    // Null callback data marks the add-group item.
                    if (menuItem.getCallbackData() == null) {
                        GroupLookupActivity.launch(activity, REQUEST_GROUP, "", "", "");
                    } else {
                        if (groupInfoTask != null) {
                            groupInfoTask.clearProgressDialog();
                            groupInfoTask = null;
                        }

                        // The picker stays disabled until the lookup answers; the finally block
                        // and onFailure both enable it.
                        groupPicker.setEnabled(false);
                        try {
                            // Ask the server for the group's information.
                            final ServerClient client = ServerClient.getInstance(activity);
                            // Unlike the other requests here, this client comes from
                            // getInstance(activity) instead of getInstanceForContext.
                            final ServerRequest req = client.new ServerRequest();
                            AppUtils.writeOptionalString(req.getJsonWriter(), "action", "GroupInfoById");
                            AppUtils.writeOptionalString(req.getJsonWriter(), "groupId", (String) menuItem.getCallbackData());
                            req.close();

                            client.sendAsyncRequestSafe(req, "GroupInfoById", new ResponseCallback() {
                                @Override
                                public Object onSuccess(JSONObject serverResponse) {
                                    Group foundGroup = null;
                                    try {
                                        // A missing groupInfo object or field throws
                                        // JSONException, which is treated as not found.
                                        JSONObject groupInfoJson = serverResponse.getJSONObject("groupInfo");
                                        if (groupInfoJson.getInt("groupFound") == 0) {
                                            AppLog.log("Got result; groupFound=0");
                                            foundGroup = new Group.NoSuchGroup();
                                        }

                                        // A null result from parseJSON is also reported as not
                                        // found. A found group is logged and has retrieveLogos
                                        // called with the same client.
                                        foundGroup = Group.parseJSON(groupInfoJson);
                                        if (foundGroup == null) {
                                            foundGroup = new Group.NoSuchGroup();
                                        } else {
                                            AppLog.log("Found group %s, guid %s, gp=%s",
                                                    foundGroup.getDescriptionSet()
                                                            .getLocalDescription()
                                                            .getDisplayName(),
                                                    foundGroup.getGuid(),
                                                    Boolean.toString(foundGroup._givesPremium));
                                            foundGroup.getDescriptionSet()
                                                    .retrieveLogos(client, activity);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        foundGroup = new Group.NoSuchGroup();
                                    } finally {
                                        // The finally block re-enables the picker once the
                                        // response is handled. NoSuchGroup shows the lookup-failed
                                        // message; any other group opens GroupInfoActivity.
                                        groupPicker.setEnabled(true);
                                        if (foundGroup instanceof Group.NoSuchGroup) {
                                            DialogHelper.showMessageById(activity,
                                                    R.string.lookup_failed);
                                        } else {
                                            GroupInfoActivity.launchView(activity, foundGroup,
                                                    REQUEST_GROUP);
                                        }
                                    }
                                    return null;
                                }

                                @Override
                                public Object onFailure(Throwable throwable) {
                                    groupPicker.setEnabled(true);
                                    return throwable;
                                }
                            });
                        } catch (ServerException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                }
            });
        } else {
            // Both group views are hidden when groups are unsupported.
            findViewById(R.id.group_header).setVisibility(View.GONE);
            findViewById(R.id.group_section).setVisibility(View.GONE);
        }

        accountSection = findViewById(R.id.account_section);
        versionSection = findViewById(R.id.version_section);

        versionView = findViewById(R.id.version);
        // The version and account id rows are display-only.
        versionView.setEnabled(false);

        accountIdView = findViewById(R.id.account_id);
        accountIdView.setEnabled(false);

        // First draw, which needs prefs, defaultSoundUri and every view above to be assigned.
        refreshViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stopListening is called on the controller created in onCreate, so onPremiumStateChanged
        // stops redrawing this screen.
        if (null != premiumViewController) {
            premiumViewController.stopListening();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so a paused screen no longer redraws on State
        // changes.
        getState().getStateNotifier().unregisterStateUpdatedListener(stateListener);
    }

    @Override
    public void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restore the scroll position once the ScrollView has been laid out.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                // Offsets are read with the same keys that onSaveInstanceState writes.
                scrollView.scrollTo(savedInstanceState.getInt("sViewX"), savedInstanceState.getInt("sViewY"));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, so a patient type or technician change made on another screen
        // applies here.
        prefs = new DoseCastPreferences(activity);
        this.cognitoAuthManager = CognitoAuthManager.getInstance(activity);

        if (prefs.getPatientType().equals("OUT_PATIENT")) {
            outPatientMode = true;
        } else {
            outPatientMode = false;
        }
        // The refresh runs before the listener is registered, so the screen is current before it
        // starts reacting to updates.
        refreshViews();
        getState().getStateNotifier().registerStateUpdatedListener(stateListener);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Scroll offsets saved under the keys that onRestoreInstanceState reads back.
        savedInstanceState.putInt("sViewX", scrollView.getScrollX());
        savedInstanceState.putInt("sViewY", scrollView.getScrollY());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only the progress dialogs are cleared; the task references are kept.
        if (groupInfoTask != null) {
            groupInfoTask.clearProgressDialog();
        }
        if (rendezvousTask != null) {
            rendezvousTask.clearProgressDialog();
        }
        if (deviceTask != null) {
            deviceTask.clearProgressDialog();
        }
    }

    /**
     * Sign-out result handler that ignores both outcomes; the detach flow returns to the landing
     * screen whatever the result.
     */
    GenericHandler noOpHandler = new GenericHandler() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onFailure(Exception e) {

        }
    };
}
