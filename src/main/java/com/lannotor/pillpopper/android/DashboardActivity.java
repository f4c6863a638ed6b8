/*
 * Drives the home screen: initViews binds the tiles and buttons and reads the launch extras, then
 * onCreate starts SyncManager and prepares the cached profile-image file, onStart shows the
 * profile image, and onResume refreshes the name, initials and time-of-day greeting. Names come
 * from the shared State. They are swapped for the med friend's username while med-friend mode is
 * active, and for fixed guest text in guest mode. Tapping the med-friend label runs confirmSync,
 * which asks for confirmation and then chains three syncs that restore the logged-in account
 * before refreshing the display. The profile image is shown from stored Base64 text or, failing
 * that, downloaded by GUID and handed to ProfileImageCallback.
 */
package com.lannotor.pillpopper.android;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lannotor.pillpopper.android.util.SyncManager;
import com.lannotor.pillpopper.android.util.AppLog;
import com.lannotor.pillpopper.android.util.AppUtils;
import com.lannotor.pillpopper.android.util.DoseCastPreferences;
import com.lannotor.pillpopper.android.util.FeatureClickListener;
import com.lannotor.pillpopper.android.util.IntentExtras;
import com.lannotor.pillpopper.android.util.PremiumViewController;
import com.lannotor.pillpopper.android.util.ServerClient;
import com.lannotor.pillpopper.android.util.networkUtilities.NetworkUtils;
import com.lannotor.pillpopper.android.view.DialogHelper;
import com.lannotor.pillpopper.model.CachedImage;
import com.lannotor.pillpopper.model.History;
import com.lannotor.pillpopper.model.HistoryDatabase;
import com.lannotor.pillpopper.model.Person;
import com.lannotor.pillpopper.model.State;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Calendar;

import com.lannotor.pillpopper.R;

public class DashboardActivity extends BaseActivity implements View.OnClickListener {

    private ConstraintLayout remindersLayout, patientsLayout, alertsLayout, moreLayout, sectionLayout, helpLayout;
    private LinearLayout settingsButton, moreButton;
    private TextView nameText, medFriendLabel, greetingText, badgeCount;
    TextView initialsText;
    private ImageView notificationIcon;
    private String firstInitial, lastInitial, firstName, lastName;
    private LinearLayout historyButton;
    private LinearLayout servicesButton;
    ImageView profileImage, placeholderImage;
    /**
     * Static, so it is shared by every instance; initViews sets it to false when the launch extras
     * carry isReminder as true.
     */
    public static boolean showDashboard = true;
    DoseCastPreferences session;
    private PremiumViewController visibilityHelper;
    ProgressDialog progressDialog = null;
    /**
     * Holds the dialog that confirmSync shows, so the innermost sync callback can dismiss it after
     * all three syncs finish.
     */
    ProgressDialog syncDialog;
    /**
     * Set in onCreate from the profile-image GUID; ProfileImageCallback reads the downloaded image
     * from this file.
     */
    File profileImageFile;
    /**
     * Package-private so that ProfileImageCallback can write the re-encoded image back into it.
     */
    String profileImageBase64 = "";
    private String profileImageGuid = "";

    /**
     * Hides the notification icon when the first group-membership entry is null; onStart repeats
     * the same check.
     */
    private void updateNotificationIcon() {
        if (getState().getGroupMembership().get(0) == null) {
            notificationIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on each onResume and after the med-friend sync chain. It re-reads the names from State,
     * so the header follows a switch into or out of med-friend mode.
     */
    private void updateUserDisplay() {
        // In guest mode getDisplayName builds the name from the firstName and lastName fields, so
        // it shows what they held before this call; initViews fills them first.
        nameText.setText(getDisplayName());
        firstName = getDisplayFirstName();
        lastName = getDisplayLastName();
        // Takes the upper-cased first character of each name, or nothing when the name is empty or
        // null; for example "anna" and "lee" give "AL", and "anna" with an empty last name gives
        // "A".
        firstInitial = (firstName == null || firstName.equalsIgnoreCase(""))? "" : String.valueOf(firstName.charAt(0)).toUpperCase();
        lastInitial = (lastName == null || lastName.equalsIgnoreCase(""))? "" : String.valueOf(lastName.charAt(0)).toUpperCase();
        initialsText.setText(firstInitial+lastInitial);
        if (getState().isMedFriendActive()) {
            medFriendLabel.setVisibility(View.VISIBLE);
        } else {
            medFriendLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Runs downloadProfileImage on an IO thread. The observer ignores every event because the
     * image arrives through ProfileImageCallback once the asynchronous blob download finishes.
     */
    private void loadProfileImage(String profileImageGuid) {
        Observable.fromCallable(() -> downloadProfileImage(profileImageGuid))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * In med-friend mode with a non-empty username, returns the text before the first space, so
     * "Maria Lopez" gives "Maria" and "Maria" stays "Maria". Otherwise it returns the stored user
     * first name, or "Guest" in guest mode. Any exception leaves the result as an empty string.
     */
    private String getDisplayFirstName() {
        String name = "";
        try {

            if (!session.isGuestMode()) {
                name = (getState().isMedFriendActive() &&
                        getState().getMedFriendUsername() != null &&
                        !getState().getMedFriendUsername().equalsIgnoreCase("")) ?
                        (getState().getMedFriendUsername().contains(" ") ?
                                getState().getMedFriendUsername().split(" ")[0] :
                                getState().getMedFriendUsername()) :
                        getState().get_userFirstName();
            } else {
                name = "Guest";
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return name;
    }

    /**
     * Mirrors getDisplayFirstName but takes the second space-separated token, so "Maria Lopez"
     * gives "Lopez". A single-word med-friend name gives an empty string, and guest mode gives
     * "User".
     */
    private String getDisplayLastName() {
        String name = "";
        try {

            if (!session.isGuestMode()) {
                name = (getState().isMedFriendActive() &&
                        getState().getMedFriendUsername() != null &&
                        !getState().getMedFriendUsername().equalsIgnoreCase("")) ?
                        (getState().getMedFriendUsername().contains(" ") ?
                                getState().getMedFriendUsername().split(" ")[1] :
                                "") :
                        getState().get_userLastName();
            } else {
                name = "User";
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // A null stored last name is turned into an empty string here; getDisplayFirstName has no
        // such step.
        if (name == null) return "";
        return name;
    }


    /**
     * Prefers the med-friend username while that mode is active, falls back to the account
     * username, and in guest mode joins the cached first and last names, for example "Guest User".
     */
    private String getDisplayName() {
        String name = "";
        try {

            if (!session.isGuestMode()) {
                name = (getState().isMedFriendActive() && getState().getMedFriendUsername() != null && !getState().getMedFriendUsername().equalsIgnoreCase("")) ? getState().getMedFriendUsername() : getState().getUsername();
            } else {
                name = firstName + " " + lastName;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return name;
    }

    /**
     * Binds the views and their click handlers and computes the names. It then reads the launch
     * extras, which can open the reminders screen straight away or, when there are none, send the
     * user back to the splash screen.
     */
    private void initViews(Bundle savedInstanceState) {
        session = new DoseCastPreferences(this);
        // The session's med-friend data is cleared every time this screen is created.
        session.clearMedFriends();
        nameText = findViewById(R.id.user_name_text);
        remindersLayout = findViewById(R.id.reminders_layout);
        patientsLayout = findViewById(R.id.patients_layout);
        alertsLayout = findViewById(R.id.alerts_layout);
        notificationIcon = findViewById(R.id.notification_icon);
        profileImage = findViewById(R.id.profile_image);
        placeholderImage = findViewById(R.id.placeholder_image);
        greetingText = findViewById(R.id.greeting_text);
        moreLayout = findViewById(R.id.more_layout);
        badgeCount = findViewById(R.id.badge_count_text);
        // The badge always shows this fixed text; nothing here counts items.
        badgeCount.setText("9+");

        remindersLayout.setOnClickListener(this);
        alertsLayout.setOnClickListener(this);
        notificationIcon.setOnClickListener(this);
        helpLayout = findViewById(R.id.help_layout);
        helpLayout.setOnClickListener(this);
        settingsButton = findViewById(R.id.settings_button);
        moreButton = findViewById(R.id.more_button);
        settingsButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        initialsText = findViewById(R.id.initials_text);
        moreLayout.setOnClickListener(this);
        // These fields must be filled before getDisplayName is called at the end of this method,
        // because guest mode builds the display name from them.
        firstName = getDisplayFirstName();
        lastName = getDisplayLastName();

        medFriendLabel = findViewById(R.id.med_friend_label);
        medFriendLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSync();
            }
        });

        // Whenever the premium state changes, the history button is enabled or disabled again to
        // match intentExtras.hasPremiumFeatures().
        visibilityHelper = new PremiumViewController(getContext()) {
            @Override
            public void onPremiumStateChanged() {
                visibilityHelper.setPremiumEnabled(historyButton, intentExtras.hasPremiumFeatures());
            }
        };

        // Opens the patient picker in user-management mode and passes the current person list
        // through intentExtras; if the extras call fails, the error is only printed and the screen
        // is not started.
        visibilityHelper.setSelectListener(patientsLayout, new FeatureClickListener(getContext()) {
            @Override
            public void onFeatureClick(View v) {
                SelectPatientActivity.displayMode = "false";
                final Intent i;
                i = new Intent(baseActivity.getApplicationContext(), SelectPatientActivityNew.class);
                try {
                    i.putExtra("isFromUserManagement", true);
                    baseActivity.intentExtras.fromIntent(baseActivity, i)
                            .put("KEY_EDITABLE_STRING_LIST", getState().getPersonList());
                    startActivity(i);
                } catch (IntentExtras.ExtrasException e) {
                    e.printStackTrace();
                }
            }
        });

        historyButton = findViewById(R.id.history_button);
        visibilityHelper.setPremiumEnabled(historyButton, intentExtras.hasPremiumFeatures());
        visibilityHelper.setSelectListener(historyButton, new FeatureClickListener(getContext()) {
            @Override
            public void onFeatureClick(View v) {
                // With people on record and a technician id set, opens history for the selected
                // patient directly. With people but no technician id, it asks which person to use
                // first. With no people at all, it opens history with no person.
                if (getState().getPersonList().length() > 0) {
                    if (session != null && !session.getTechnicianId().equals("")) {
                        EditHistoryFragment.viewHistory(baseActivity, (Person) getState().getPersonList().getItemById(session.getSelectedPatientGuid()), null, false);
                    } else {
                        EditHistorySelectPersonActivity.start(DashboardActivity.this.getContext(), false);
                    }
                } else {
                    EditHistoryFragment.viewHistory(DashboardActivity.this.getContext(), null, null, false);
                }
            }
        });

        servicesButton = findViewById(R.id.services_button);
        servicesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseActivity, ServicesActivity.class);
                startActivity(intent);
            }
        });


        // The extras decide the route: isReminder sets showDashboard, and redirectToReminders
        // opens the drug list right away.
        Bundle bundle = baseActivity.getIntent().getExtras();
        if (bundle != null) {
            boolean fromSplash = bundle.getBoolean("FromSplash");
            if (bundle.get("isReminder") != null) {
                showDashboard = !bundle.getBoolean("isReminder");
            }

            if (bundle.getBoolean("redirectToReminders")) {

                Intent mIntent = new Intent(this, DrugListFragment.class);
                mIntent.putExtra("FromSplash", true);
                try {
                    // New users get show_sync_progress set to false and everyone else gets true,
                    // so only existing users see sync progress on the reminders screen.
                    if (bundle.getBoolean("new_user")) {
                        mIntent.putExtra("show_sync_progress", false);
                    } else {
                        mIntent.putExtra("show_sync_progress", true);
                    }
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }

                // The notification type is forwarded only when it is the overdue-drug-tapped
                // value, so the reminders screen can react to that tap.
                if (getIntent().getStringExtra("com.lannotor.pillpopper.NOTIFICATION_BAR_TYPE") != null && getIntent().getStringExtra("com.lannotor.pillpopper.NOTIFICATION_BAR_TYPE").equalsIgnoreCase("com.lannotor.pillpopper.OVERDUE_DRUG_TAPPED")) {
                    mIntent.putExtra("com.lannotor.pillpopper.NOTIFICATION_BAR_TYPE", getIntent().getStringExtra("com.lannotor.pillpopper.NOTIFICATION_BAR_TYPE"));
                }
                startActivity(mIntent);
            }

        } else {
            // No extras: restart from the splash screen
            startActivity(new Intent(this, SplashActivity.class));
            // Closes this screen so the splash screen is the only one left running.
            finish();

        }

        nameText.setText(getDisplayName());
    }

    /**
     * Only starts the asynchronous download into profileImageFile; the result reaches
     * ProfileImageCallback, and the value returned here is always false whether or not the
     * download started.
     */
    private Boolean downloadProfileImage(String profileImageGuid) throws Exception {
        try {
            ServerClient client = ServerClient.getInstanceForContext(baseActivity.getAppContext());
            client.downloadBlobAsync(profileImageGuid, profileImageFile, new ProfileImageCallback(DashboardActivity.this));
        } catch (ServerClient.ServerException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Requires a network connection, then asks for confirmation before leaving med-friend mode.
     */
    private void confirmSync() {
        if (!NetworkUtils.isNetworkAvailable(baseActivity, true)) {
            return;
        }
        String title = getResources().getString(R.string.med_friend_exit_title);
        String message = getResources().getString(R.string.med_friend_exit_message);
        DialogHelper.showTwoButtonAlert(baseActivity, title, message, getString(R.string.dialog_positive_button), getString(R.string.dialog_negative_button), new DialogHelper.ConfirmedListener() {
            @Override
            public void onConfirmed() {
                // The progress dialog is created only while the activity is alive, because showing
                // a dialog on a destroyed activity throws.
                if (!getActivity().isDestroyed()) {
                    progressDialog =
                            ProgressDialog.show(baseActivity, "", baseActivity.getString(R.string.sync_progress_message));
                }
                syncDialog = progressDialog;
                getState().syncNow(DashboardActivity.this.intentExtras, false, new State.OnSyncComplete() {
                    @Override
                    public void onSyncComplete() {
                        try {
                            // After the first sync, the source and account ids are set back to the
                            // logged-in account. The friendly name is read before those calls and
                            // written back afterwards, so it survives the switch.
                            String fedId =
                                    DoseCastPreferences.getInstance(baseActivity).getLoggedInAccountId();
                            String f = getState().getFriendlyName();
                            State st = getState();
                            st.setSourceId(fedId, intentExtras);
                            st.setAccountId(fedId, intentExtras);
                            st.setFriendlyName(f);
                            // Turning off med-friend mode and clearing the person, drug and group
                            // lists before onStateUpdated keeps data from the friend's account out
                            // of the logged-in account's state.
                            getState().setMedFriendActiveStatus("false", intentExtras);
                            getState().resetPersonList();
                            getState().resetDrugList();
                            getState().resetGroupList();
                            AppLog.log("SYNC: Syncing... inside DashboardActivity, before calling onStateUpdated()");
                            getState().onStateUpdated();
                            // A second sync refills the cleared lists for the restored account.
                            // The third sync runs with the flag set to true, and only after it
                            // completes are the dialogs closed and the header refreshed.
                            getState().syncNow(DashboardActivity.this.intentExtras, false, new State.OnSyncComplete() {
                                @Override
                                public void onSyncComplete() {
                                    getState().syncNow(intentExtras, true, new State.OnSyncComplete() {
                                        @Override
                                        public void onSyncComplete() {
                                            if (!getActivity().isDestroyed()) {
                                                if (syncDialog != null && syncDialog.isShowing()) {
                                                    syncDialog.dismiss();
                                                }
                                            }
                                            // Also closes any sync dialog the drug list screen
                                            // left open and clears the shared static reference to
                                            // it.
                                            DialogHelper.cancelDialog(DrugListActivityBase.syncProgressDialog);
                                            DrugListActivityBase.syncProgressDialog = null;
                                            updateUserDisplay();
                                        }
                                    });
                                }
                            });
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Used as the completion callback for the optional sync in onCreate; it does nothing.
     */
    private static void onSyncDone() {
    }

    /**
     * Uses the Base64 image from State, falls back to the copy saved in preferences, and downloads
     * by GUID only when both are empty and a GUID exists.
     */
    private void showProfileImage() {
        profileImageBase64 = getState().getUserProfileImageBase64();
        if (profileImageBase64 == null || profileImageBase64.trim().equalsIgnoreCase("")) {
            profileImageBase64 = session.getProfileImageBase64();
        }
        // Only an empty result leads to a download; a decoded image hides the initials and the
        // placeholder and shows the picture.
        if (profileImageBase64.trim().equalsIgnoreCase("")) {
            if(getState().getUserProfileImageGUID() != null && !getState().getUserProfileImageGUID().equals("")) {
                loadProfileImage(getState().getUserProfileImageGUID());
            }
        } else {
            if (!profileImageBase64.trim().equalsIgnoreCase("")) {
                byte[] imageBytes = Base64.decode(profileImageBase64, Base64.DEFAULT);
                Bitmap decodedImage = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                profileImage.setImageBitmap(decodedImage);
                initialsText.setVisibility(View.GONE);
                placeholderImage.setVisibility(View.GONE);
                profileImage.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Routes each registered click by view id to its screen or alert; the help and alerts
        // tiles show the same message.
        int vId = v.getId();

        if (vId == R.id.more_button) { // More Button
            Intent intent = new Intent(getApplicationContext(), MoreActivity.class);
            intent.putExtra("fromDashboard", true);
            baseActivity.startActivity(intent);
        } else if (vId == R.id.support_button) { // Support
            Intent intent = new Intent(this, ServicesActivity.class);
            baseActivity.startActivity(intent);
        } else if (vId == R.id.reminders_layout) { // Reminders
            Intent intent = new Intent(this, DrugListFragment.class);
            intent.putExtra("FromSplash", false);
            intent.putExtra("show_sync_progress", false);
            baseActivity.startActivity(intent);
        } else if (vId == R.id.help_layout) { // Help
            String title = getResources().getString(R.string.dashboard_alert_message);
            DialogHelper.showAlertWithoutTitle(baseActivity, title, null);
        } else if (vId == R.id.alerts_layout) { // Alerts
            String title = getResources().getString(R.string.dashboard_alert_message);
            DialogHelper.showAlertWithoutTitle(baseActivity, title, null);
        } else if (vId == R.id.settings_button) { // Settings
            startActivity(new Intent(this, SettingsActivity.class));
        } else if (vId == R.id.history_button) { // History
            startActivity(new Intent(this, History.class));
        } else if (vId == R.id.more_layout) {
            Intent intent = new Intent(this, MoreActivity.class);
            intent.putExtra("fromDashboard", true);
            startActivity(intent);
        } else if (vId == R.id.more_button) { // More Button
            Intent intent = new Intent(this, MoreActivity.class);
            intent.putExtra("fromDashboard", true);
            startActivity(intent);
        } else if (vId == R.id.notification_icon) {
            startActivity(new Intent(this, NotificationsActivity.class));
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        initViews(savedInstanceState);
        updateNotificationIcon();

        try {
            // Old history entries are purged only when the installed version code is exactly 3983;
            // the value comes from getVersionCode, and any failure here crashes the screen.
            if (getVersionCode() == 3983) {
                HistoryDatabase historyDatabase = new HistoryDatabase(getActivity());
                historyDatabase.delete_90_DaysOld_HistoryEntries();
            }
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
        // Background sync is registered and started on every creation of this screen.
        SyncManager.register(baseActivity, baseActivity.intentExtras);
        SyncManager.start(intentExtras);

        // With no stored GUID, a random one is used so that the cache file path can still be
        // built.
        profileImageGuid =getState().getUserProfileImageGUID();
        if(profileImageGuid == null || profileImageGuid.trim().equalsIgnoreCase("")){
            profileImageGuid = AppUtils.randomGuid();
        }
        profileImageFile = CachedImage.getProfileImageCacheFile(baseActivity, profileImageGuid);

        // Launchers can pass SyncNeeded set to true to request an immediate sync whose completion
        // does nothing further.
        boolean syncImmediately = getIntent().getBooleanExtra("SyncNeeded", false);
        if (syncImmediately) {
            getState().syncNow(getIntentExtras(), false, () -> onSyncDone());
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        updateUserDisplay();
        visibilityHelper.setPremiumEnabled(historyButton, intentExtras.hasPremiumFeatures());
        Calendar calInstance = Calendar.getInstance();

        // Picks the greeting by the local hour: before 12 is morning, 12 to 16 is afternoon, and
        // 17 and later is evening, so 16:59 gives afternoon and 17:00 gives evening.
        int currentHour = calInstance.get(Calendar.HOUR_OF_DAY);

        //current time filter morning logic
        if (currentHour < 12) {
            greetingText.setText(getResources().getString(R.string.greeting_morning)+",");
        }
        //current time filter Afternoon logic
        else if (currentHour < 17) {
            greetingText.setText(getResources().getString(R.string.greeting_afternoon)+",");
        }
        //current time filter Evening logic
        else {
            greetingText.setText(getResources().getString(R.string.greeting_evening)+",");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs before every visible start, so the icon is hidden again if the first membership has
        // become null.
        if (getState().getGroupMembership().get(0) == null) {
            notificationIcon.setVisibility(View.GONE);
        }
        // Guest sessions never load a profile image and keep the initials view.
        if(!session.isGuestMode()) {
            showProfileImage();
        }
    }

    // to get version
    public int getVersionCode() {
        PackageInfo packageInfo;
        // Stays -1 when the package lookup fails, so the version check in onCreate does not match.
        int versionCode = -1;
        try {
            packageInfo = getApplicationContext().getPackageManager().getPackageInfo
                    (getApplicationContext().getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
}
