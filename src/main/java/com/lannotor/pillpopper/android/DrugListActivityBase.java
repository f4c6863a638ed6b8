package com.lannotor.pillpopper.android;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ChallengeContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.MultiFactorAuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lannotor.pillpopper.android.util.AppContext;
import com.lannotor.pillpopper.android.util.AppLog;
import com.lannotor.pillpopper.android.util.AppNotifications;
import com.lannotor.pillpopper.android.util.AppUtils;
import com.lannotor.pillpopper.android.util.CognitoAuthManager;
import com.lannotor.pillpopper.android.util.DrugUnmarshalException;
import com.lannotor.pillpopper.android.util.FeatureClickListener;
import com.lannotor.pillpopper.android.util.IntentExtras;
import com.lannotor.pillpopper.android.util.PremiumViewController;
import com.lannotor.pillpopper.android.util.SyncManager;
import com.lannotor.pillpopper.android.util.DoseCastPreferences;
import com.lannotor.pillpopper.android.view.DialogHelper;
import com.lannotor.pillpopper.android.view.DrugImageView;
import com.lannotor.pillpopper.android.view.DrugListNotice;
import com.lannotor.pillpopper.android.view.OverdueDoseDialog;
import com.lannotor.pillpopper.android.view.PillActionMenu;
import com.lannotor.pillpopper.android.view.PopupDialogs;
import com.lannotor.pillpopper.android.view.ServerRequests;
import com.lannotor.pillpopper.model.Drug;
import com.lannotor.pillpopper.model.EditableStringList;
import com.lannotor.pillpopper.model.HistoryEntry;
import com.lannotor.pillpopper.model.Person;
import com.lannotor.pillpopper.model.PillpopperDay;
import com.lannotor.pillpopper.model.PillpopperTime;
import com.lannotor.pillpopper.model.Preferences;
import com.lannotor.pillpopper.model.PremiumState;
import com.lannotor.pillpopper.model.Schedule;
import com.lannotor.pillpopper.model.State;
import com.lannotor.pillpopper.model.StateUpdateListener;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

import com.lannotor.pillpopper.R;

public abstract class DrugListActivityBase extends ContentActivity implements StateUpdateListener {
    /**
     * Static and shared across instances. It is cleared in the upgrade sync callback together with
     * loadingDialog.
     */
    public static ProgressDialog syncProgressDialog;

    /**
     * Person id used to look up the user's own entry in the person list.
     */
    private static final String ME_GUID = "##me";

    // result request codes
    protected static final int REQUEST_ADD_DRUG = 1;
    public static final int REQUEST_TAKE_DOSES = 2;
    public static final int REQUEST_POSTPONE_DOSES = 3;
    private static final int REQUEST_ADD_DEPENDANT = 6;
    private static final int REQUEST_LANDING = 4;
    private static final int REQUEST_TAKE_DOSE_LOG = 5;
    private static final int REQUEST_EDIT_DRUG = 11;
    private static final int REQUEST_GROUP_JOIN = 17;
    private static final String OUT_PATIENT_TYPE = "OUT_PATIENT";

    public static final String ACTION_REFRESH = "com.lannotor.pillpopper.android.REFRESH";
    public static final String ACTION_NOTIFICATION_RECEIVE = "com.lannotor.pillpopper.NOTIFICATION_RECEIVE";

    /**
     * Bundle key under which waitingDrugGuids is saved and restored.
     */
    private static final String DRUG_LIST_WAITING_KEY = "KEY_DRUG_LIST_WAITING_FOR_RETURN";
    private static final String FCM_TOKEN_PREF = "fcmNotificationToken";
    private static final String NOTIFICATION_TOKEN_PREF = "notificationToken";

    public static ProgressDialog loadingDialog;
    public static JSONObject pendingDoseLogData;
    protected ListView drugListView;
    public static boolean isOutPatient;
    private LinearLayout sortLayout;
    private Button addDrugButton;
    private DrugListAdapter drugListAdapter;
    private Timer autoSyncTimer;
    private ImageView backButton;
    public TextView titleText;
    public TextView summaryText;
    public TextView scheduleTabText, personTabText;
    private ConstraintLayout emptyStateLayout;
    private boolean isResumed = false;
    int counter = 0;
    protected final DrugListActivityBase activity = this;
    /**
     * Set when the landing page returns with the user still unregistered. onResume then stops
     * before touching any state.
     */
    private boolean isFinishingForRegistration = false;
    public boolean showMyDrugs = true;
    private Dialog upgradeDialog = null;
    /**
     * Guids of drugs waiting for a take or postpone result. They are cleared once that result is
     * applied.
     */
    private List<String> waitingDrugGuids;
    private TextView addDrugLabel;
    private TextView groupLabel;
    private ImageView addDrugIcon;
    private ConstraintLayout dosesLayout;
    private Bundle intentExtras = null;
    DoseCastPreferences userSettings;
    private LinearLayout offlineBanner;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Dialog overdueDoseDialog = null;
    /**
     * Key of the drug set shown by the open overdue dialog. It is null when no overdue dialog is
     * open.
     */
    private String overdueDosesKey = null;
    /**
     * The drug as it was before editing. It is the base for change logging on an edit result.
     */
    private Drug selectedDrug;
    private PremiumViewController refreshHandler;
    private ServerRequests signInHelper;
    protected LinearLayout dashboardSection;
    protected LinearLayout footerSection;
    protected TextView secondaryLayout;
    private static final String BRANCH_FEATURE_SHARE = "Share";
    private static final String BRANCH_FEATURE_FAMILY_SYNC = "Family_sync";
    private static final String BRANCH_FEATURE_GROUP_JOIN = "GroupJoin";
    private static final String PARAM_GROUP_NAME = "GroupName";
    private static final String PARAM_GROUP_PASSWORD = "GroupPassword";
    private static final String PARAM_NICKNAME = "Nickname";
    private static final String OP_CHANGE_SCHEDULE = "changeSchedule";
    private static final String OP_CHANGE_DOSE = "changeDose";
    private static final String OP_CHANGE_DRUG_TYPE = "changeDrugType";
    private static final String OP_CHANGE_DIRECTION = "changeDirection";
    private LinearLayout branchLoadingLayout;
    private ConstraintLayout footerLayout;
    private static final int REQUEST_FAMILY_SYNC = 20;
    public static String selectedFamilyGuid;
    public static Person familyMember;
    public static boolean isFamilySync = false;
    public static PillpopperTime lastSyncTime;
    public static List<String> lastDrugGuidList = new ArrayList<>();

    /** True when this list was opened for a dependent's drugs (family sync). */
    protected boolean isFamilyMode() { return getIntent().getBooleanExtra("IS_DEPENDENT_SELECTION", false); }

    @Override
    protected int layoutId() {
        return R.layout.drug_list;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        // finish() does not return from this method, so the rest of the setup still runs after the
        // splash redirect.
        intentExtras = baseActivity.getIntent().getExtras();
        userSettings = DoseCastPreferences.getInstance(baseActivity);

        if (intentExtras != null && userSettings.getUserLoggedIn()) {
            boolean fromSplash = intentExtras.getBoolean("FromSplash");
            handleDeepLinkExtras();
        } else {
            startActivity(new Intent(baseActivity, SplashActivity.class));
            finish();
        }

        // restore the drugs still waiting for a dose result
        if (savedInstanceState != null) {
            try {
                IntentExtras intentExtras = appSession.fromBundle(baseActivity, savedInstanceState);
                try {
                    waitingDrugGuids = intentExtras.getStringList(DRUG_LIST_WAITING_KEY);
                } catch (ClassCastException e) {
                    waitingDrugGuids = null;
                }
            } catch (IntentExtras.ExtrasException e1) {
                waitingDrugGuids = null;
            }
        }

        // When the screen was opened by tapping an overdue-dose notification, back goes to the
        // dashboard, which clears the task, instead of just finishing.
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {

            if(intentExtras!=null && intentExtras.getString("com.lannotor.pillpopper.NOTIFICATION_BAR_TYPE")!=null && intentExtras.getString("com.lannotor.pillpopper.NOTIFICATION_BAR_TYPE").equalsIgnoreCase("com.lannotor.pillpopper.OVERDUE_DRUG_TAPPED")){
                goToDashboard();
            }else {
                finish();
            }
            }
        });

        // Reloads the list whenever the premium state changes. Premium decides the sort options
        // and the sort feature shown.
        refreshHandler = new PremiumViewController(getContext()) {
            @Override
            public void onPremiumStateChanged() {
                refreshDrugList();
            }
        };

        drugListAdapter = createDrugListAdapter();

        drugListView = findViewById(R.id.drugList);
        emptyStateLayout = findViewById(R.id.empty_state_view);
        scheduleTabText = findViewById(R.id.headerText);
        personTabText = findViewById(R.id.titleText);
        offlineBanner = findViewById(R.id.offlineBanner);
        backButton = findViewById(R.id.imgChecklistBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(intentExtras!=null && intentExtras.getString("com.lannotor.pillpopper.NOTIFICATION_BAR_TYPE")!=null && intentExtras.getString("com.lannotor.pillpopper.NOTIFICATION_BAR_TYPE").equalsIgnoreCase("com.lannotor.pillpopper.OVERDUE_DRUG_TAPPED")){
                    goToDashboard();
                }else {
                    finish();
                }
            }
        });

        titleText = findViewById(R.id.btnPerson);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.person));

        drugListView.setAdapter(drugListAdapter);

        summaryText = findViewById(R.id.tvSummary);
        addDrugButton = findViewById(R.id.btnAddDrug);
        footerLayout = findViewById(R.id.footerView);
        dosesLayout = findViewById(R.id.dosesLayout);
        addDrugIcon = findViewById(R.id.imgAddDrug);
        addDrugIcon.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.accent)));
        addDrugIcon.setVisibility(View.VISIBLE);
        addDrugLabel = findViewById(R.id.tvAddDrugLabel);
        addDrugLabel.setVisibility(View.VISIBLE);

        // This replaces the instance from getInstance above with a new one.
        userSettings = new DoseCastPreferences(baseActivity);

        addDrugButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startAddDrugFlow();
            }
        });
        addDrugLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startAddDrugFlow();
            }
        });

        personTabText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The active tab is made non-clickable, so tapping it again causes no extra
                // refresh. showMyDrugs then selects the branches taken by add-drug and
                // edit-history.
                personTabText.setClickable(false);
                scheduleTabText.setClickable(true);
                showMyDrugs = false;
                personTabText.setBackgroundResource(R.drawable.shape_rectangle_my_arsenal);
                personTabText.setTextColor(Color.WHITE);
                scheduleTabText.setBackgroundResource(R.drawable.shape_rectangle_white);
                scheduleTabText.setTextColor(ContextCompat.getColor(baseActivity, R.color.accent));
                refreshDrugList();
            }
        });

        scheduleTabText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scheduleTabText.setClickable(false);
                personTabText.setClickable(true);
                showMyDrugs = true;
                scheduleTabText.setBackgroundResource(R.drawable.shape_rectangle_my_arsenal);
                scheduleTabText.setTextColor(Color.WHITE);
                personTabText.setBackgroundResource(R.drawable.shape_rectangle_white);
                personTabText.setTextColor(ContextCompat.getColor(baseActivity, R.color.accent));
                refreshDrugList();
            }
        });
        // Family mode hides both the tab header and the sort header.
        if(isFamilyMode()){
            findViewById(R.id.llTabHeader).setVisibility(View.GONE);
            findViewById(R.id.llSortHeader).setVisibility(View.GONE);
        }

        findViewById(R.id.imgChangePerson).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(baseActivity,PatientListActivity.class));
            }
        });

        findViewById(R.id.sortButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder b = new AlertDialog.Builder(baseActivity);

                final List<State.DrugSortOrder> sortOrders = new ArrayList<>();
                final List<String> labels = new ArrayList<>();

                sortOrders.add(State.DrugSortOrder.ByDrugName);
                labels.add(getString(R.string.drug_sort_by_name));

                sortOrders.add(State.DrugSortOrder.ByNextDose);
                labels.add(getString(R.string.drug_sort_by_time));

                // Sorting by person and by drug type is offered only with premium features. The
                // list therefore has either 2 or 4 entries, and the index is checked against it.
                if (appSession.hasPremiumFeatures()) {
                    sortOrders.add(State.DrugSortOrder.ByPerson);
                    labels.add(getString(R.string.drug_sort_by_person));

                    sortOrders.add(State.DrugSortOrder.ByDrugType);
                    labels.add(getString(R.string.drug_sort_by_drug_type));
                }

                b.setTitle(R.string.drug_sort_choose_order);
                b.setItems(labels.toArray(new String[labels.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if ((i >= 0) && (i < sortOrders.size())) {
                            getState().setDrugSortOrder(sortOrders.get(i));
                        }
                    }
                });
                b.show();
            }
        });

        findViewById(R.id.settings_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrugListActivityBase.this.baseActivity.startActivity(new Intent(
                        getApplicationContext(), SettingsActivity.class));
            }
        });
        findViewById(R.id.more_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrugListActivityBase.this.baseActivity.startActivity(new Intent(
                        getApplicationContext(), MoreActivity.class));
            }
        });
        findViewById(R.id.services_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrugListActivityBase.this.baseActivity.startActivity(new Intent(
                        getApplicationContext(), ServicesActivity.class));
            }
        });
        findViewById(R.id.home_icon_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToDashboard();
            }
        });
        findViewById(R.id.settings_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrugListActivityBase.this.baseActivity.startActivity(new Intent(
                        getApplicationContext(), SettingsActivity.class));
            }
        });

        findViewById(R.id.sendEmail_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Outpatient emails carry the formatted group name; all other accounts pass an
                // empty string.
                if (userSettings.getPatientType().equals(OUT_PATIENT_TYPE)) {
                    getState().getDrugList().emailDrugListAsHtml(getContext(),AppUtils.formatGroupName(userSettings.getOutPatientGroupId()));
                } else {
                    getState().getDrugList().emailDrugListAsHtml(getContext(), "");

                }
            }
        });
        findViewById(R.id.print_icon).setVisibility(View.GONE);
        findViewById(R.id.imgMessage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent startShare = new Intent(getApplicationContext(), DrugListNotificationFragment.class);
                baseActivity.startActivity(startShare);
            }
        });

        sortLayout = findViewById(R.id.sort_group_button);

        refreshHandler.setSelectListener(sortLayout, new FeatureClickListener(getContext()) {
            @Override
            public void onFeatureClick(View v) {

                // Family sync uses the selected family member, own drugs use the ME_GUID person,
                // and any other case first asks for a person. That needs at least one person in
                // the list.
                if (isFamilySync) {
                    EditHistoryFragment.viewHistory(baseActivity, DrugListActivityBase.this.getState().getPersonList().getItemById(familyMember.getGuid()), null, false);
                } else if (showMyDrugs) {
                    EditHistoryFragment.viewHistory(baseActivity, DrugListActivityBase.this.getState().getPersonList().getItemById(ME_GUID), null, false);
                } else {
                    if (DrugListActivityBase.this.getState().getPersonList().length() > 0) {
                        EditHistorySelectPersonActivity.start(DrugListActivityBase.this.getContext(), true);
                    } else {
                        DialogHelper.showMessageText(baseActivity, DrugListActivityBase.this.getResources().getString(R.string.edit_history_no_person_added));
                    }
                }

            }
        });

        View item1 = findViewById(R.id.debugPremium);
        View item2 = findViewById(R.id.debugFunc1);
        View item3 = findViewById(R.id.debugQuit);

        // The premium toggle, the spare function and the quit control work only in debug builds
        // and are hidden otherwise.
        if (AppContext.isDebugMode()) {
            item1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PremiumState pstate = appSession.getPremiumState();
                    pstate.setPremiumDebugState(!pstate.getPremiumDebugState());
                }
            });
            item2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppLog.log("no func1 configured");
                }
            });
            item3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This ends the whole process, not just this activity.
                    System.exit(0);
                }
            });
        } else {
            item1.setVisibility(View.GONE);
            item2.setVisibility(View.GONE);
            item3.setVisibility(View.GONE);
        }

        dashboardSection = activity.findViewById(R.id.dashboard_section);
        refreshDrugList();
        secondaryLayout = activity.findViewById(R.id.secondaryLayout);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);


        // SyncManager is started here and stopped in onDestroy.
        State.setupSwipeRefresh(appSession, swipeRefreshLayout);
        SyncManager.register(baseActivity, baseActivity.appSession);
        SyncManager.start(appSession);

        // On success the token is stored in user settings. It is also written to both per-device
        // preferences with an "FCM:" prefix. A null token removes both preferences instead.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> getInstanceId) {
                if (getInstanceId.isSuccessful()) {
                    try {
                        String regId = getInstanceId.getResult();
                        userSettings.setFcmToken(regId);
                        Preferences prefs = appSession.getState().getPreferences();
                        if (regId == null) {
                            AppLog.log("NOTIFY: FCM registration failed");
                            prefs.removePreference(NOTIFICATION_TOKEN_PREF);
                            prefs.removePreference(FCM_TOKEN_PREF);
                        } else {
                            AppLog.log("NOTIFY: FCM registration succeeded!");
                            prefs.setStoredPerDevice(NOTIFICATION_TOKEN_PREF);
                            prefs.setPreference(NOTIFICATION_TOKEN_PREF, "FCM:" + regId);
                            prefs.setStoredPerDevice(FCM_TOKEN_PREF);
                            prefs.setPreference(FCM_TOKEN_PREF, "FCM:" + regId);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    Exception e = getInstanceId.getException();
                }
            }
        });

        // The battery prompt appears at most once. Either button marks it as shown. It is skipped
        // when the activity is finishing or not resumed, and any failure is printed without
        // stopping setup.
        try {
            if (!userSettings.isBatteryOptimizeDialog()) {
                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                if (!pm.isIgnoringBatteryOptimizations(getPackageName())) {
                    final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this, R.style.AppDialog);
                    alertBuilder.setTitle(getString(R.string.battery_optimization_alert_title));
                    alertBuilder.setMessage(R.string.battery_optimization_alert_message);
                    alertBuilder.setCancelable(false);

                    alertBuilder.setPositiveButton(getString(R.string.allow), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, int which) {
                            userSettings.setBatteryOptimizeDialog(true);
                            Intent intent = new Intent();
                            intent.setAction(android.provider.Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                            startActivity(intent);
                        }
                    });
                    alertBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, int which) {
                            userSettings.setBatteryOptimizeDialog(true);
                        }
                    });
                    if (activity.getActivity() != null && !activity.getActivity().isFinishing() && isResumed) {
                        try {
                            alertBuilder.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the add-drug path. It goes to the family member in family sync, to the user in "my
     * drugs", and otherwise to person selection. Person selection needs a subscription or premium,
     * and at least one person; with none, the user is offered a chance to add a dependant.
     */
    private void startAddDrugFlow() {

        if (isFamilySync) {
            EditDrugActivityNew.startForPerson(activity, null, true, selectedFamilyGuid, familyMember, REQUEST_ADD_DRUG);
        } else {
            if (showMyDrugs) {
                EditDrugActivityNew.start(activity, null, true, REQUEST_ADD_DRUG);
            } else {
                PremiumState pstate = baseActivity.getAppSession().getPremiumState();
                if (!pstate.isSubscribed() && !pstate.isPremium()) {
                    int msgId = pstate.isPremium() ? R.string.premium_to_edit_history : R.string.subscription_to_edit_history;
                    DialogHelper.showQuestionById(baseActivity, msgId, new DialogHelper.ConfirmedListener() {
                        @Override
                        public void onConfirmed() {
                            AccountUpgradeActivity.start(baseActivity, 10000);
                        }
                    });
                } else {
                    try {
                        if (baseActivity.getState().getPersonList().getSortedList().size() > 0) {
                            EditHistorySelectPersonActivity.startForAddDrug(getContext(), true, REQUEST_ADD_DRUG);
                        } else {
                            DialogHelper.showTwoButtonAlert(getActivity(), getResources().getString(R.string.patient_list_empty_state),
                                    getResources().getString(R.string.empty_list_msg_no_person), getResources().getString(R.string.add_dependent),
                                    getResources().getString(R.string.got_it),
                                    new DialogHelper.ConfirmedListener() {
                                        @Override
                                        public void onConfirmed() {
                                            Intent startIntent = new Intent(baseActivity, AddDependantActivity.class);
                                            // The REQUEST_ADD_DEPENDANT result creates the person
                                            // from the returned name and starts a sync.
                                            startActivityForResult(startIntent, REQUEST_ADD_DEPENDANT);
                                        }
                                    });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Runs only while an upgrade is pending and no upgrade dialog is open. The upgradeDialog field
     * is what stops repeated refreshes from stacking dialogs and syncs. The loading dialog is
     * shown at most once and is dismissed when the sync completes.
     */
    private void checkSyncStatus() {

        if (userSettings.isGroupExpiredAndNeedToShowPopUp() && upgradeDialog == null) {

            getState().syncNow(baseActivity.getPreferences(), false, new State.OnSyncComplete() {
                @Override
                public void onSyncComplete() {
                    DialogHelper.cancelDialog(loadingDialog);
                    loadingDialog = null;
                    syncProgressDialog = null;
                }
            });
            upgradeDialog = PopupDialogs.showTrialNotice(baseActivity,
                    userSettings.getNotiMessage(), userSettings.getActionType(),
                    new PopupDialogs.ConfirmListener() {

                        @Override
                        public void onConfirm() {
                            userSettings.setGroupExpiredNeedToShowPopUp(false);
                            // Cancel comes before clearing the field, because both listeners reach
                            // the dialog through this field.
                            upgradeDialog.cancel();
                            upgradeDialog = null;
                            AppNotifications.cancelSubscriptionNotification(baseActivity);

                            Intent intent = new Intent(baseActivity,
                                    AccountUpgradeActivity.class);
                            intent.putExtra("groupid", userSettings.getGroupId());
                            // CLEAR_TOP with SINGLE_TOP reuses an upgrade screen already on the
                            // stack instead of stacking another one.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                        }
                    }, new PopupDialogs.DeclineListener() {
                        @Override
                        public void onDecline() {
                            userSettings.setGroupExpiredNeedToShowPopUp(false);
                            AppNotifications.cancelSubscriptionNotification(baseActivity);
                            upgradeDialog.cancel();
                            upgradeDialog = null;
                        }
                    });
            // loadingDialog is static and shared. The null check stops a second one from opening
            // while the first is still waiting on the sync.
            if (loadingDialog == null) {
                loadingDialog = ProgressDialog.show(baseActivity, "", baseActivity.getString(R.string.please_wait_data_download));
                loadingDialog.show();
            }
        }


    }

    /**
     * A family sync request takes precedence; group join is only looked at when no family sync is
     * requested.
     */
    private void handleDeepLinkExtras(){
        if (getIntent().getBooleanExtra("IS_FAMILY_SYNC_REQUIRED", false)) {
            RendezvousMoveActivity.launch(baseActivity, REQUEST_FAMILY_SYNC, getIntent().getStringExtra("FAMILY_SYNC_SKU"));
        } else if (getIntent().getBooleanExtra("IS_GROUP_JOIN_REQUIRED", false)) {
            GroupLookupActivity.launch(baseActivity, REQUEST_GROUP_JOIN, getIntent().getStringExtra("GROUP_NAME"), getIntent().getStringExtra("GROUP_PASSWORD"),
                    getIntent().getStringExtra("NICKNAME"));
        }
    }

    /**
     * Handles a Branch session. If there is an error or no link properties, a launch without
     * extras goes to the splash screen. With extras, the link feature decides what happens next.
     * Family sync needs a "$sku" control parameter. The loading layout is hidden on every path
     * where it exists.
     */
    private void initBranchDeepLink() {
        try {
            Branch.sessionBuilder(this).withCallback(new Branch.BranchUniversalReferralInitListener() {
                @Override
                public void onInitFinished(BranchUniversalObject branchUniversalObject, LinkProperties linkProperties, BranchError error) {
                    if (error != null) {
                        if(intentExtras==null) {
                            startActivity(new Intent(baseActivity, SplashActivity.class));
                            finish();
                        }
                    } else {
                        if (linkProperties != null) {
                            if(intentExtras==null){
                                if(branchLoadingLayout!=null) {
                                    branchLoadingLayout.setVisibility(View.GONE);
                                }
                                startActivity(new Intent(baseActivity, SplashActivity.class));
                                if(branchLoadingLayout!=null) {
                                    branchLoadingLayout.setVisibility(View.GONE);
                                }
                                finish();
                            } else {

                                if (linkProperties.getFeature().equals(BRANCH_FEATURE_FAMILY_SYNC) && linkProperties.getControlParams().containsKey("$sku")) {
                                    RendezvousMoveActivity.launch(baseActivity, REQUEST_FAMILY_SYNC, linkProperties.getControlParams().get("$sku"));
                                } else if (linkProperties.getFeature().equals(BRANCH_FEATURE_SHARE)) {
                                    // shared links need no further action here
                                } else if (branchUniversalObject != null && linkProperties.getFeature().equals(BRANCH_FEATURE_GROUP_JOIN) && branchUniversalObject.convertToJson().optString(PARAM_GROUP_NAME) != null && branchUniversalObject.convertToJson().optString(PARAM_GROUP_PASSWORD) != null) {
                                    GroupLookupActivity.launch(baseActivity, REQUEST_GROUP_JOIN, branchUniversalObject.convertToJson().optString(PARAM_GROUP_NAME), branchUniversalObject.convertToJson().optString(PARAM_GROUP_PASSWORD),
                                            branchUniversalObject.convertToJson().optString(PARAM_NICKNAME));
                                }

                                if(branchLoadingLayout!=null) {
                                    branchLoadingLayout.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            if(intentExtras==null) {
                                startActivity(new Intent(baseActivity, SplashActivity.class));
                                if(branchLoadingLayout!=null) {
                                    branchLoadingLayout.setVisibility(View.GONE);
                                }
                                finish();
                            } else {
                                if(branchLoadingLayout!=null) {
                                    branchLoadingLayout.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
            }).withData(this.getIntent().putExtra("branch_force_new_session", true).getData()).init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Notifies the activity that dose data is to be refreshed.
     */

    public static void sendRefreshBroadcast(Context context) {
        Intent intent = new Intent(ACTION_REFRESH);
        context.sendBroadcast(intent);
    }

    /**
     * Sync Now holds a wake lock for at most 20000 ms (20 s) and releases it early when the sync
     * completes while still held. If no lock is returned, the sync still runs. The list is
     * refreshed at once, without waiting for the sync.
     */
    private void showNewPillDialog(String msg) {
        final Dialog dialog = new Dialog(baseActivity, R.style.AppDialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.sync_dialog_new_pill);
        Button syncBtn = dialog.findViewById(R.id.btn_sync_now);
        Button cancelBtn = dialog.findViewById(R.id.btnCancel);
        TextView tvMsg = dialog.findViewById(R.id.txt_dialog_desc);
        tvMsg.setText(msg);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        syncBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PowerManager.WakeLock lock = AppUtils.newWakeLock(baseActivity.getPreferences());
                if (lock != null)
                    lock.acquire(20000);
                getState().syncNow(baseActivity.getPreferences(), false, new State.OnSyncComplete() {
                    @Override
                    public void onSyncComplete() {
                        if (lock != null && lock.isHeld())
                            lock.release();
                    }
                });
                refreshDrugList();
            }
        });
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // still not registered after returning from the landing page: close this screen
        if (requestCode == REQUEST_LANDING) {
            if (!getState().isRegistered(baseActivity)) {
                isFinishingForRegistration = true;
                getActivity().finish();
                return;
            }
        }

        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_TAKE_DOSES) {
                // waitingDrugGuids is null when no take was started or the saved list could not be
                // restored. In that case the returned time is ignored.
                if (waitingDrugGuids != null) {
                    getState().getDrugList().takeDoses(waitingDrugGuids, InputTimeDateActivity.dateTimeFromIntent(data), appSession, baseActivity, "", null);
                    Drug d = null;

                    // If several drugs in the batch have pill amount reminders, the last one in
                    // list order is used for the single reminder dialog.
                    for (int i = 0; i < waitingDrugGuids.size(); i++) {
                        if (getState().getDrugList().getDrugByGuid(waitingDrugGuids.get(i)).getPillAmountReminders()) {
                            d = getState().getDrugList().getDrugByGuid(waitingDrugGuids.get(i));
                        }
                    }
                    if (d != null && d.getPillAmountReminders()) {

                        // The unit word is singular only when exactly 1.0 unit is consumed per
                        // dose. Both 0.5 and 2.0 get the plural.
                        String msg = String.format(activity.getString(R.string.pill_reminder_dialog_message),
                                d.getDoseData().getDrugType().getUnitsPerDoseFieldType().getDisplayString(d.getUnitsPerDoseData(), false), (d.getUnitsConsumedPerDose() == 1.0) ? activity.getString(R.string.pill) : activity.getString(R.string.pills));

                        OverdueDoseDialog.showDoseCountEdit(d, activity, msg, getState().getDrugList(), d.getGuid());

                    }
                    // The list is cleared so that a later result for the same request code cannot
                    // apply the doses twice.
                    waitingDrugGuids = null;
                }
            } else if (requestCode == REQUEST_POSTPONE_DOSES) {
                if (waitingDrugGuids != null) {
                    long pt = InputIntervalActivity.getResultInterval(data);
                    getState().getDrugList().postponeDoses(waitingDrugGuids, pt, "", null);
                    waitingDrugGuids = null;
                }
            }
            else if (requestCode == REQUEST_ADD_DRUG) {
                try {
                    Drug drug = EditDrugActivityNew.unmarshalDrug(baseActivity, data);
                    AppLog.log("adding new drug, guid %s", drug.getGuid());
                    getState().getDrugList().addDrug(drug);
                } catch (DrugUnmarshalException e) {
                    AppLog.log("DrugInfoActivity::onActivityResult: couldn't unmarshal drug return");
                }
            }
            else if (requestCode == REQUEST_ADD_DEPENDANT) {
                try {
                    EditableStringList<Person> personList = getState().getPersonList();
                    if (personList != null) {
                        String memberName = data.getStringExtra("KEY_INTENT_DEPENDANT_MEMBER_NAME");
                        // A missing or empty name creates no person, but a sync is still started.
                        if (memberName != null && !memberName.equalsIgnoreCase("")) {
                            personList.createNewItem(memberName);
                        }
                        getState().syncNow(getPreferences(), false, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if(requestCode ==REQUEST_TAKE_DOSE_LOG){

                ArrayList<String> DrugGuidList = new ArrayList<String>();
                String DrugGuid = data.getStringExtra("DrugGuid");
                String Symptoms = data.getStringExtra("Symptoms");
                String Notes = data.getStringExtra("Notes");
                String DrugTypeArray = data.getStringExtra("Type");
                String Feelings = data.getStringExtra("Feelings");
                String Msg = data.getStringExtra("Msg");
                boolean isReminders = data.getBooleanExtra("isReminders", false);
                DrugGuidList = data.getStringArrayListExtra("DrugGuidList");

                // JSONObject.put with a null value removes the key, so extras that were not
                // returned are simply absent from the dose data.
                JSONObject dosedata = new JSONObject();
                try {

                    dosedata.put("Symptoms",Symptoms);
                    dosedata.put("Notes",Notes);
                    dosedata.put("Type",DrugTypeArray);
                    dosedata.put("Feeling",Feelings);
                } catch (JSONException e) {
                    e.printStackTrace();
                }



                if(DrugGuidList != null && DrugGuidList.size()> 0 ) {


                    // The drug is looked up before the doses are taken. The reminder dialog
                    // receives this earlier object.
                    Drug d = getState().getDrugList().getDrugByGuid(DrugGuid);

                    getState().getDrugList().takeDosesWithDoseLogData(DrugGuidList, null, appSession, baseActivity, dosedata, "", null);

                    // append symptoms & notes if the reminder dialog is displayed
                    if(isReminders) {

                        OverdueDoseDialog.showDoseCountEdit(d , activity, Msg, getState().getDrugList(), d.getGuid());
                    }
                } else {
                    // d is read before the dose is taken and supplies the message text. The
                    // reminder decision and dialog use updatedDrug, read after taking.
                    Drug d = getState().getDrugList().getDrugByGuid(DrugGuid);

                    getState().getDrugList().takeDoseWithDoseLogData(DrugGuid, null, appSession, baseActivity, dosedata,
                            "", null);
                    Drug updatedDrug = getState().getDrugList().getDrugByGuid(DrugGuid);

                    if (updatedDrug.getPillAmountReminders()) {

                        String msg = String.format(activity.getString(R.string.pill_reminder_dialog_message),
                                d.getDoseData().getDrugType().getUnitsPerDoseFieldType().getDisplayString(d.getUnitsPerDoseData(), false), (d.getUnitsConsumedPerDose() == 1.0)
                                        ? activity.getString(R.string.pill) : activity.getString(R.string.pills));

                        OverdueDoseDialog.showDoseCountEdit(updatedDrug , activity, msg, getState().getDrugList(),
                                DrugGuid);
                    }
                }

            }
            // a dose-log result also goes through the edited-drug handling
            if (requestCode == REQUEST_TAKE_DOSE_LOG || requestCode == REQUEST_EDIT_DRUG) {
                try {
                    Drug drug = EditDrugActivityNew.unmarshalDrug(this, data);
                    AppLog.log("editing existing drug, guid %s", drug.getGuid());
                    // The edited drug replaces the stored one but keeps its history. The change
                    // log entries below are then added to the new object.
                    getState().getDrugList().replaceDrugButSaveHistory(drug);
                    JSONObject jsonObject = new JSONObject();
                    if (userSettings != null) {
                        try {
                            // changes are only logged when a med tech is set
                            if (!userSettings.getTechnicianName().equals("")) {
                                jsonObject.put("medTechId", userSettings.getTechnicianId());
                                // PillpopperTime is built from whole seconds since the epoch.
                                PillpopperTime time = new PillpopperTime(System.currentTimeMillis()/1000L);
                                if (!selectedDrug.getDrugType().getDrugTypeName().equals(drug.getDrugType().getDrugTypeName())){
                                    String msg = selectedDrug.getName() + " - " + getString(R.string.edit_drug_type) +
                                            selectedDrug.getDrugType().getDrugTypeName() + getString(R.string.to)
                                            + drug.getDrugType().getDrugTypeName();
                                    drug._logMedicationVariable(drug, time, msg,
                                            HistoryEntry.OpType.DrugType, OP_CHANGE_DRUG_TYPE, jsonObject);
                                }
                                String oldDose,newDose;
                                if (selectedDrug.getDosageDescription() == null) {
                                    oldDose = getString(R.string.not_specified);
                                } else {
                                    oldDose = selectedDrug.getDosageDescription();
                                }
                                if (drug.getDosageDescription() == null) {
                                    newDose = getString(R.string.not_specified);
                                } else {
                                    newDose = drug.getDosageDescription();
                                }
                                if(!oldDose.equals(newDose)){
                                    String msg = selectedDrug.getName() + " - " + getString(R.string.dose) +
                                            oldDose + " " + getString(R.string.to)  + newDose;
                                    // Adding 1 ms before dividing only moves the time when the
                                    // clock is in the last millisecond of a second. For example,
                                    // 5999 ms gives 6 s instead of 5 s, while 5000 ms gives 5 s
                                    // either way.
                                    time = new PillpopperTime(((System.currentTimeMillis() +1L) / 1000L));
                                    drug._logMedicationVariable(drug,time,msg,
                                            HistoryEntry.OpType.Dose, OP_CHANGE_DOSE,jsonObject);
                                }
                                if(!selectedDrug.getDirections().equals(drug.getDirections())){
                                    String msg = selectedDrug.getName() + " - " + getString(R.string.directions);
                                    time = new PillpopperTime(System.currentTimeMillis() / 1000L);
                                    drug._logMedicationVariable(drug,time,msg,
                                            HistoryEntry.OpType.Direction, OP_CHANGE_DIRECTION,jsonObject);
                                }
                                // A schedule change is logged in one of two forms. If the type
                                // changed, a type-change entry describes both sides. If the type
                                // is the same, one entry lists each differing part: description,
                                // start, end, interval and limit.
                                Schedule oldSchedule =  selectedDrug.getSchedule();
                                Schedule editSchedule = drug.getSchedule();
                                time = new PillpopperTime(System.currentTimeMillis() / 1000L);
                                if (!oldSchedule.getSchedType().equals(editSchedule.getSchedType())){
                                    // Leaving INTERVAL, or going from AS_NEEDED to SCHEDULED,
                                    // describes the old side by its next-dose text and the new
                                    // side by describeSchedule.
                                    if (oldSchedule.getSchedType().name().equals("INTERVAL") ||
                                            (oldSchedule.getSchedType().name().equals("AS_NEEDED")
                                                    && editSchedule.getSchedType().name().equals("SCHEDULED"))) {
                                        StringBuilder msg = new StringBuilder();
                                        msg.append(selectedDrug.getName() + " - " + selectedDrug.getNextDoseText(baseActivity, getState().getBedTime()) +
                                                getString(R.string.to) + describeSchedule(editSchedule , this));
                                        if (editSchedule.getSchedType().name().equals("AS_NEEDED")) {
                                            if(!oldSchedule.getLimitDescription(this).equals(editSchedule.getLimitDescription(this))) {
                                                msg.append(getString(R.string.limit) +
                                                       oldSchedule.getLimitDescription(this)
                                                        + getString(R.string.to) + editSchedule.getLimitDescription(this));
                                            }
                                            if(!PillpopperDay.getShortDayNameList(oldSchedule.getDaysOfWeek()).equals(
                                                    PillpopperDay.getShortDayNameList(editSchedule.getDaysOfWeek()))){
                                                msg.append(getString(R.string.days) +
                                                        PillpopperDay.getShortDayNameList(oldSchedule.getDaysOfWeek()) + getString(R.string.to)
                                                        + PillpopperDay.getShortDayNameList(editSchedule.getDaysOfWeek()));
                                            }
                                        }
                                        if (!PillpopperDay.getLocalizedString(oldSchedule.getStart(), true, R.string.med_detail_date_format,
                                                this).equals(PillpopperDay.getLocalizedString(editSchedule.getStart(), true,
                                                R.string.med_detail_date_format, this))) {
                                            msg.append(getString(R.string.start_date)
                                                    + PillpopperDay.getLocalizedString(oldSchedule.getStart(), true,
                                                    R.string.med_detail_date_format, this) + getString(R.string.to)
                                                    + PillpopperDay.getLocalizedString(editSchedule.getStart(), true,
                                                    R.string.med_detail_date_format, this));
                                        }
                                        if (!PillpopperDay.getLocalizedString(oldSchedule.getEnd(), true,
                                                R.string.med_detail_date_format,
                                                this).equals(PillpopperDay.getLocalizedString(editSchedule.getEnd(), true,
                                                R.string.med_detail_date_format,
                                                this))) {
                                            msg.append(getString(R.string.end_date)
                                                    + PillpopperDay.getLocalizedString(oldSchedule.getEnd(), true,
                                                    R.string.med_detail_date_format, this)
                                                    + getString(R.string.to)
                                                    + PillpopperDay.getLocalizedString(editSchedule.getEnd(), true, R.string.med_detail_date_format,
                                                    this));
                                        }
                                        String text = getString(R.string.edit_schedule) + oldSchedule.getSchedType() + getString(R.string.to)
                                                + editSchedule.getSchedType() + "("+ msg.toString() + ")";
                                        drug._logMedicationVariable(drug, time, text,
                                                HistoryEntry.OpType.Schedule,OP_CHANGE_SCHEDULE, jsonObject);
                                    } else if (oldSchedule.getSchedType().name().equals("SCHEDULED") || (oldSchedule.getSchedType().name().equals("AS_NEEDED")
                                        && editSchedule.getSchedType().name().equals("INTERVAL"))) {
                                        StringBuilder msg = new StringBuilder();
                                        msg.append(selectedDrug.getName() + " - " + describeSchedule(oldSchedule , this) +
                                                getString(R.string.to) + drug.getNextDoseText(baseActivity, getState().getBedTime()));
                                        if(editSchedule.getSchedType().name().equals("INTERVAL")) {
                                            if (!oldSchedule.intervalAsString(this).equals(editSchedule.intervalAsString(this))) {
                                                msg.append(getString(R.string.interval) +
                                                        oldSchedule.intervalAsString(this)
                                                        + getString(R.string.to) + editSchedule.intervalAsString(this));
                                            }
                                        }
                                        if(!oldSchedule.getLimitDescription(this).equals(editSchedule.getLimitDescription(this))) {
                                            msg.append(getString(R.string.limits) +
                                                    oldSchedule.getLimitDescription(this)
                                                    + getString(R.string.to) + editSchedule.getLimitDescription(this));
                                        }
                                        if (!PillpopperDay.getLocalizedString(oldSchedule.getStart(), true, R.string.med_detail_date_format,
                                                this).equals(PillpopperDay.getLocalizedString(editSchedule.getStart(), true,
                                                R.string.med_detail_date_format, this))) {
                                            msg.append(getString(R.string.start_date)
                                                    + PillpopperDay.getLocalizedString(oldSchedule.getStart(), true,
                                                    R.string.med_detail_date_format, this) + getString(R.string.to)
                                                    + PillpopperDay.getLocalizedString(editSchedule.getStart(), true,
                                                    R.string.med_detail_date_format, this));
                                        }
                                        if (!PillpopperDay.getLocalizedString(oldSchedule.getEnd(), true,
                                                R.string.med_detail_date_format,
                                                this).equals(PillpopperDay.getLocalizedString(editSchedule.getEnd(), true,
                                                R.string.med_detail_date_format,
                                                this))){
                                            msg.append(getString(R.string.end_date)
                                                    + PillpopperDay.getLocalizedString(oldSchedule.getEnd(), true,
                                                    R.string.med_detail_date_format,
                                                    this)+ " to " + PillpopperDay.getLocalizedString(editSchedule.getEnd(), true, R.string.med_detail_date_format,
                                                    this));
                                        }
                                        if(!PillpopperDay.getShortDayNameList(oldSchedule.getDaysOfWeek()).equals(
                                                PillpopperDay.getShortDayNameList(editSchedule.getDaysOfWeek()))){
                                            msg.append(getString(R.string.days) +
                                                    PillpopperDay.getShortDayNameList(oldSchedule.getDaysOfWeek()) + " to "
                                                    + PillpopperDay.getShortDayNameList(editSchedule.getDaysOfWeek()));
                                        }
                                        String text = getString(R.string.edit_schedule) + oldSchedule.getSchedType() + getString(R.string.to)
                                                + editSchedule.getSchedType() + "("+ msg.toString() + ")";
                                        drug._logMedicationVariable(drug, time, text,
                                                HistoryEntry.OpType.Schedule,OP_CHANGE_SCHEDULE, jsonObject);
                                    }
                                }
                                else {
                                    StringBuilder msg = new StringBuilder();
                                    if (!describeSchedule(oldSchedule, this).equals(describeSchedule(editSchedule, this))) {
                                        msg.append(getString(R.string.edit_schedule) + describeSchedule(oldSchedule, this) +
                                                getString(R.string.to) + describeSchedule(editSchedule, this));
                                    }
                                    if (!PillpopperDay.getLocalizedString(oldSchedule.getStart(), true, R.string.med_detail_date_format,
                                            this).equals(PillpopperDay.getLocalizedString(editSchedule.getStart(), true,
                                            R.string.med_detail_date_format, this))) {
                                        msg.append(getString(R.string.start_date)
                                                + PillpopperDay.getLocalizedString(oldSchedule.getStart(), true,
                                                R.string.med_detail_date_format, this) + getString(R.string.to)
                                                + PillpopperDay.getLocalizedString(editSchedule.getStart(), true,
                                                R.string.med_detail_date_format, this));
                                    }
                                    if (!PillpopperDay.getLocalizedString(oldSchedule.getEnd(), true,
                                            R.string.med_detail_date_format,
                                            this).equals(PillpopperDay.getLocalizedString(editSchedule.getEnd(), true,
                                            R.string.med_detail_date_format,
                                            this))) {
                                        msg.append(getString(R.string.end_date)
                                                + PillpopperDay.getLocalizedString(oldSchedule.getEnd(), true,
                                                R.string.med_detail_date_format, this)
                                                + getString(R.string.to)
                                                + PillpopperDay.getLocalizedString(editSchedule.getEnd(), true, R.string.med_detail_date_format,
                                                this));
                                    }
                                    if (!oldSchedule.intervalAsString(this).equals(editSchedule.intervalAsString(this))) {
                                        msg.append(getString(R.string.interval) +
                                                oldSchedule.intervalAsString(this)
                                                + getString(R.string.to) + editSchedule.intervalAsString(this));
                                    }
                                    if (!oldSchedule.getLimitDescription(this).equals(editSchedule.getLimitDescription(this))) {
                                        msg.append(getString(R.string.limit) +
                                                oldSchedule.getLimitDescription(this)
                                                + getString(R.string.to) + editSchedule.getLimitDescription(this));
                                    }
                                    // Nothing is logged when no part of the schedule differs.
                                    if (!msg.toString().equals("")) {
                                        if (msg.toString().startsWith(", ")) {
                                            msg.delete(0, 2);
                                        }
                                        String text = selectedDrug.getName() + " - " + msg;
                                        time = new PillpopperTime(System.currentTimeMillis() / 1000L);
                                        drug._logMedicationVariable(drug, time, text,
                                                HistoryEntry.OpType.Schedule, OP_CHANGE_SCHEDULE, jsonObject);
                                    }

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The edited drug becomes the comparison base, so a following edit result is
                    // diffed against this version.
                    selectedDrug = drug;

                } catch (DrugUnmarshalException e) {
                    AppLog.log("DrugInfoActivity::onActivityResult: couldn't unmarshal drug return");
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        // Refresh runs for every result, including cancelled and unknown request codes.
        refreshDrugList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (refreshHandler != null) {
            refreshHandler.stopListening();
        }

        SyncManager.stop(appSession);
    }

    @Override
    public void onPause() {
        isResumed = false;
        try {
            // The receivers are unregistered before the dialogs below are cancelled. The refresh
            // broadcast sent from the overdue dialog's cancel listener therefore does not reach
            // this activity while it pauses. If onResume returned early for registration, the
            // receivers were never registered, and the IllegalArgumentException caught here is
            // what results.
            baseActivity.unregisterReceiver(refreshReceiver);
            baseActivity.unregisterReceiver(notificationReceiver);

        } catch (IllegalArgumentException e) {
            AppLog.log("Caught illegal argument exception when unregistering broadcast receiver");

        }

        getState().getStateNotifier().unregisterStateUpdatedListener(this);
        if (overdueDoseDialog != null) {
            overdueDoseDialog.cancel();

        }

        Dialog takeDialog = PillActionMenu.takeDialog;
        if (takeDialog != null) {
            takeDialog.cancel();
        }

        Dialog menuDialog = PillActionMenu.menuDialog;
        if (menuDialog != null) {
            menuDialog.cancel();
        }

        if (autoSyncTimer != null) {
            getState().stopAutomaticSync(autoSyncTimer);
        }

        super.onPause();

    }

    /**
     * WrongConstant is suppressed for the receiver flags passed to registerReceiver below.
     */
    @Override
    @SuppressLint("WrongConstant")
    public void onResume() {
        super.onResume();

        // isResumed is set before the early return, so it stays true while the screen waits on
        // registration.
        isResumed = true;
        if (isFinishingForRegistration)
            return;

        userSettings = new DoseCastPreferences(baseActivity);

        if (userSettings.getPatientType().equals(OUT_PATIENT_TYPE)) {
            isOutPatient = true;
        } else {
            isOutPatient = false;
        }

        // hide the add drug icon for out patient users
        if (userSettings.getPatientType().equals(OUT_PATIENT_TYPE)) {
            addDrugIcon.setVisibility(View.INVISIBLE);
            addDrugLabel.setVisibility(View.INVISIBLE);
        } else {
            addDrugIcon.setVisibility(View.VISIBLE);
            addDrugLabel.setVisibility(View.VISIBLE);
            // Unlike startAddDrugFlow, this listener goes straight to person selection without
            // checking for an empty person list.
            addDrugIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isFamilySync) {
                        EditDrugActivityNew.startForPerson(activity, null, true, selectedFamilyGuid, familyMember, REQUEST_ADD_DRUG);
                    } else {
                        if (showMyDrugs) {
                            EditDrugActivityNew.start(activity, null, true, REQUEST_ADD_DRUG);
                        } else {
                            PremiumState pstate = baseActivity.getAppSession().getPremiumState();
                            if (!pstate.isSubscribed() && !pstate.isPremium()) {
                                int msgId = pstate.isPremium() ? R.string.premium_to_edit_history : R.string.subscription_to_edit_history;
                                DialogHelper.showQuestionById(baseActivity, msgId, new DialogHelper.ConfirmedListener() {
                                    @Override
                                    public void onConfirmed() {
                                        AccountUpgradeActivity.start(baseActivity, 10000);
                                    }
                                });
                            } else {
                                try {
                                    EditHistorySelectPersonActivity.startForAddDrug(getContext(), true, REQUEST_ADD_DRUG);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            });

        }

        // The sort button is hidden in both branches. Only the change-person control and the group
        // label depend on having a care group.
        if (userSettings.getOutPatientGroupId().equals("")) {
            findViewById(R.id.sortButton).setVisibility(View.GONE);
            findViewById(R.id.imgChangePerson).setVisibility(View.GONE);
            groupLabel = findViewById(R.id.tvCareGroup);
            groupLabel.setVisibility(View.GONE);
        } else {
                findViewById(R.id.sortButton).setVisibility(View.GONE);
                findViewById(R.id.imgChangePerson).setVisibility(View.VISIBLE);
                groupLabel = findViewById(R.id.tvCareGroup);
                groupLabel.setVisibility(View.VISIBLE);
                groupLabel.setText(AppUtils.formatGroupName(userSettings.getOutPatientGroupId()));
        }
        findViewById(R.id.print_icon).setVisibility(View.GONE);


        // not registered yet: start the landing page or register directly
        if (!getState().isRegistered(baseActivity)) {

            if (!appSession.isAutoRegistration()) {
                Intent intentLandingPageActivity = new Intent(baseActivity.getApplicationContext(), LandingActivity.class);
                activity.startActivityForResult(intentLandingPageActivity, REQUEST_LANDING);

            } else {
                if (signInHelper == null)
                    signInHelper = new ServerRequests(baseActivity);
                ServerRequests.RegistrationCallback registrationCallback = new ServerRequests.RegistrationCallback() {
                    @Override
                    public void onSuccess(String response) {
                        refreshDrugList();
                        handleDeepLinkExtras();

                    }

                    @Override
                    public void onFailure() {
                        baseActivity.finish();
                    }
                };
                signInHelper.registerUser(baseActivity, false, registrationCallback);
            }
        }

        // update overall state for "right now"
        getState().recomputeSchedule();

        // refresh the drug list
        refreshDrugList();


        // set up callback for change state
        getState().getStateNotifier().registerStateUpdatedListener(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_REFRESH);
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out of these receivers.
        baseActivity.registerReceiver(refreshReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);

        IntentFilter notificationFilter = new IntentFilter();
        notificationFilter.addAction(ACTION_NOTIFICATION_RECEIVE);
        baseActivity.registerReceiver(notificationReceiver, notificationFilter, Context.RECEIVER_NOT_EXPORTED);
        isFamilyMode();

        // A NewPillCreated action in the launch extras opens the new-pill dialog on this resume.
        Bundle b = baseActivity.getIntent().getExtras();
        if (b != null) {
            String action = b.getString("action");
            String act = b.getString("title");
            String msg = b.getString("msg");

            if (action != null) {
                if (action.equalsIgnoreCase("NewPillCreated")) {
                    showNewPillDialog(msg);

                }
            }

        }

    }

    @Override
    public void onStateUpdated() {
        refreshDrugList();
    }

    /**
     * Creates the drug list adapter.
     *
     * @return adapter used by this drug list
     */
    protected abstract DrugListAdapter createDrugListAdapter();

    /**
     * Reloads the drug list and shows any overdue doses.
     */
    protected void refreshDrugList() {
        try {
            this.userSettings = new DoseCastPreferences(baseActivity);

            appSession.loadState();
            appSession.getState();

            refreshHandler.setPremiumEnabled(sortLayout, appSession.hasPremiumFeatures());

            drugListAdapter.reload();

            if (drugListAdapter.getCount() == 0) {
                emptyStateLayout.setVisibility(View.VISIBLE);
                dosesLayout.setVisibility(View.GONE);
                addDrugIcon.setVisibility(View.GONE);
                addDrugLabel.setVisibility(View.GONE);
            } else {
                emptyStateLayout.setVisibility(View.GONE);
                int addDrugVisibility = this.userSettings.getPatientType().equals(OUT_PATIENT_TYPE) ? View.INVISIBLE : View.VISIBLE;
                addDrugIcon.setVisibility(addDrugVisibility);
                dosesLayout.setVisibility(View.VISIBLE);
                addDrugLabel.setVisibility(addDrugVisibility);
            }

            List<Drug> dlist = new ArrayList<Drug>();
            List<Drug> dListOverdueAfterLastLogin = new ArrayList<Drug>();
            long currentTime = System.currentTimeMillis() / 1000L;
            // Outpatient accounts never collect overdue drugs, so they never get the overdue
            // dialog or the DST shift check by way of a non-empty list.
            if (!this.userSettings.getPatientType().equals(OUT_PATIENT_TYPE)) {
                for (Drug d : getState().getDrugList().getActive()) {
                    if (d.isOverdue()) {
                        dlist.add(d);
                    }
                }
            }
            // doses that became overdue before the last login are skipped
            if (userSettings != null && userSettings.getGroupJoinTime() != -1) {
                for (int i = 0; i < dlist.size(); i++) {
                    // The comparison is strict. With a last login time of 1000 seconds, a dose
                    // expected at 1000 is skipped and one expected at 1001 is kept.
                    if (dlist.get(i)._getExpectedNextScheduledTime().getGmtSeconds() > userSettings.getGroupJoinTime()) {
                        dListOverdueAfterLastLogin.add(dlist.get(i));
                    } else {
                        // Overdue doses expected at or before the last login are skipped in the
                        // drug list rather than shown in the overdue dialog.
                        getState().getDrugList().skipDose(dlist.get(i).getGuid(), new PillpopperTime(0L), "", null);
                    }
                }
                dlist = dListOverdueAfterLastLogin;
            }
            // Sorting happens before the key is computed. The same drugs therefore always give the
            // same key, whatever order getActive() returned them in.
            Collections.sort(dlist, Drug.getByOverdueTimeComparator());
            final String dosesKey = OverdueDoseDialog.getOverdueSignature(dlist);
            // A changed key means the set of overdue drugs differs from what the open dialog
            // shows. Cancelling it runs its cancel listener, which clears overdueDoseDialog and
            // overdueDosesKey and sends a refresh broadcast. That second refresh can then open a
            // new dialog for the current set.
            if (overdueDoseDialog != null && !dosesKey.equals(overdueDosesKey)) {
                overdueDoseDialog.cancel();

            }

            findViewById(R.id.print_icon).setVisibility(View.GONE);
            checkSyncStatus();

            if (userSettings == null) {
                userSettings = DoseCastPreferences.getInstance(baseActivity);
            }

            // A signed-in user without an active session is authenticated again first. The overdue
            // dialog, the empty-list notice and the DST shift then run only from the success
            // callback. With an active session they run straight away. If the user is not signed
            // in but the session is active, the second branch still applies. A guest has no
            // sign-in session: it goes straight to the second branch.
            if (userSettings.getUserLoggedIn() && !userSettings.isGuestMode() && !userSettings.hasValidSession()) {
                // The callback needs a final reference; dlist itself is reassigned above.
                final List<Drug> overdueDrugs = dlist;
                CognitoAuthManager.getInstance(baseActivity).signIn(userSettings.getLastEmail(), new AuthenticationHandler() {
                    @Override
                    public void onSuccess(CognitoUserSession userSession, CognitoDevice newDevice) {
                        userSettings.setJwtAccessToken(userSession.getAccessToken().getJWTToken());
                        // A dialog already on screen is left alone, even if the list is non-empty.
                        // It is replaced only via the key check above.
                        if (overdueDoseDialog == null && overdueDrugs.size() > 0) {
                            overdueDosesKey = dosesKey;
                            overdueDoseDialog = OverdueDoseDialog.createOverdueDialog(activity, getState(), overdueDrugs,
                                    new DialogInterface.OnCancelListener() {

                                        // Guards against the cancel callback running more than
                                        // once for the same dialog, so only one refresh broadcast
                                        // is sent per dialog.
                                        boolean cancelled = false;

                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            if (!cancelled) {
                                                cancelled = true;
                                                overdueDosesKey = null;
                                                overdueDoseDialog = null;
                                                sendRefreshBroadcast(appSession.getAndroidContext());
                                            }
                                        }
                                    });
                            // Taking from the overdue dialog goes through TakeDoseLogActivity. Its
                            // result is handled under REQUEST_TAKE_DOSE_LOG, where DrugGuidList
                            // decides between taking several doses and taking one.
                            new OverdueDoseDialog().setListener(new OverdueDoseDialog.OverdueDoseActionListener() {
                                @Override
                                public void onOverdueAction(List<String> drugGuids,boolean isReminders, String drugGuid,String msg) {
                                    ArrayList<String> DrugguidList = new ArrayList<String>();
                                    for (int i=0;i<drugGuids.size();i++) {
                                        DrugguidList.add(drugGuids.get(i));
                                    }
                                    Intent in = new Intent(baseActivity.getApplicationContext(), TakeDoseLogActivity.class);
                                    // guid passed as intent data
                                    in.putExtra("DrugGuid",drugGuid);
                                    in.putExtra("isReminders",isReminders);
                                    in.putExtra("Msg",msg);// isReminders value to be used for showing dialog when activity is finished
                                    in.putStringArrayListExtra("DrugGuidList", DrugguidList);
                                    activity.startActivityForResult(in, REQUEST_TAKE_DOSE_LOG);

                                }
                            });
                        }
                        // The notice appears only when nothing is overdue but at least one drug
                        // exists in any state.
                        if (overdueDrugs.size() == 0 && getState().getDrugList().getAll().size() > 0)
                            showEmptyDrugMessage();
                        // The DST shift runs only when applyPendingTimeZoneShift returns false.
                        if (!NewTimeZoneConfirmationActivity.applyPendingTimeZoneShift(baseActivity)) {
                            getState().maybeShiftForDST();
                        }
                    }

                    @Override
                    public void authenticationChallenge(ChallengeContinuation continuation) {
                    }

                    @Override
                    public void getAuthenticationDetails(AuthenticationContinuation authenticationContinuation, String userId) {
                        // A request for credentials is treated like an outright failure. Challenge
                        // and MFA callbacks do nothing, so none of the overdue handling runs for
                        // them.
                        AppUtils.logoutToLanding(baseActivity);
                    }

                    @Override
                    public void getMFACode(MultiFactorAuthenticationContinuation continuation) {
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        AppUtils.logoutToLanding(baseActivity);
                    }
                });
            } else if (userSettings.isGuestMode() || userSettings.hasValidSession()) {
                if (overdueDoseDialog == null && dlist.size() > 0) {
                    overdueDosesKey = dosesKey;
                    overdueDoseDialog = OverdueDoseDialog.createOverdueDialog(activity, getState(), dlist,
                            new DialogInterface.OnCancelListener() {

                                boolean cancelled = false;

                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    if (!cancelled) {
                                        cancelled = true;
                                        overdueDosesKey = null;
                                        overdueDoseDialog = null;
                                        sendRefreshBroadcast(appSession.getAndroidContext());
                                    }
                                }
                            });
                    new OverdueDoseDialog().setListener(new OverdueDoseDialog.OverdueDoseActionListener() {
                        @Override
                        public void onOverdueAction(List<String> drugGuids,boolean isReminders, String drugGuid,String msg) {
                            ArrayList<String> DrugguidList = new ArrayList<String>();
                            for (int i=0;i<drugGuids.size();i++) {
                                DrugguidList.add(drugGuids.get(i));
                            }
                            Intent in = new Intent(baseActivity.getApplicationContext(), TakeDoseLogActivity.class);
                            // guid passed as intent data
                            in.putExtra("DrugGuid",drugGuid);
                            in.putExtra("isReminders",isReminders);
                            in.putExtra("Msg",msg);// isReminders value to be used for showing dialog when activity is finished
                            in.putStringArrayListExtra("DrugGuidList", DrugguidList);
                            activity.startActivityForResult(in, REQUEST_TAKE_DOSE_LOG);

                        }
                    });
                }
                if (dlist.size() == 0 && getState().getDrugList().getAll().size() > 0)
                    showEmptyDrugMessage();
                if (!NewTimeZoneConfirmationActivity.applyPendingTimeZoneShift(baseActivity)) {
                    getState().maybeShiftForDST();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        try {
            appSession.fromBundle(baseActivity, outState).putStringList(DRUG_LIST_WAITING_KEY, waitingDrugGuids);
        } catch (IntentExtras.ExtrasException e) {
            // the drugs awaiting dose-taking are simply not saved
        }
    }


    private void showEmptyDrugMessage() {
        DrugListNotice.show(baseActivity);
    }


    /**
     * This must be called before the take or postpone screen starts. onActivityResult reads the
     * list back for REQUEST_TAKE_DOSES and REQUEST_POSTPONE_DOSES, and onSaveInstanceState keeps
     * it across recreation.
     */
    public void setPendingDrugGuids(List<String> drugGuids) {
        waitingDrugGuids = drugGuids;
    }

    public void setPendingDrugs(List<Drug> drugs) {
        setPendingDrugGuids(Drug.getGuidsFromDrugs(drugs));
    }


    /**
     * Subclasses fill the rows in reload(). refreshDrugList reads getCount() right after reload()
     * to choose between the empty state and the list.
     */
    public abstract class DrugListAdapter extends ArrayAdapter<Object> {

        protected DrugListAdapter() {
            super(getActivity(), 0);
        }

        public abstract void reload();
    }

    /**
     * A row view used both for drug cards and for section headers.
     */
    protected class DrugRowView extends LinearLayout {
        protected TextView nameHeaderText, labelText, dosageText, nextDoseText, personText, lastDoseText;
        protected Button postponeButton, skipButton, takeButton, undoButton;
        protected View sideBadge, dividerView,actionsDivider,contentView ;
        protected View emptyBadge, expiringBadge, expiredBadge, dailyLimitBadge, runningLowBadge, notesBadge, infoBadge;
        protected RelativeLayout rowContainer;
        protected DrugImageView drugImage;
        protected LinearLayout statusContainer, badgeContainer;
        protected CardView cardView;
        protected PillActionMenu drugActionHandler;

        public DrugRowView() {
            super(DrugListActivityBase.this.getActivity());

            layoutInflater.inflate(R.layout.drug_row_simple_2, this);

            // Each row also assigns the activity's branchLoadingLayout field from its own layout
            // and hides it when launch extras exist.
            branchLoadingLayout = findViewById(R.id.llBranchLoading);
            if (intentExtras != null && branchLoadingLayout != null) {
                branchLoadingLayout.setVisibility(View.GONE);
            }
            nameHeaderText = findViewById(R.id.labelHeaderText);
            contentView = findViewById(R.id.contentLayout);
            cardView = findViewById(R.id.cardView);

            dividerView = findViewById(R.id.dividerView);
            labelText = findViewById(R.id.labelText);
            drugImage = findViewById(R.id.drugImage);
            nextDoseText = findViewById(R.id.nextDoseText);
            dosageText = findViewById(R.id.tvDosage);
            personText = findViewById(R.id.personText);
            statusContainer = findViewById(R.id.statusContainer);
            badgeContainer = findViewById(R.id.badgeContainer);
            lastDoseText = findViewById(R.id.lastDoseText);
            actionsDivider = findViewById(R.id.actionsDivider);
            takeButton = findViewById(R.id.takeButton);
            postponeButton = findViewById(R.id.postponeButton);
            skipButton = findViewById(R.id.skipButton);
            undoButton = findViewById(R.id.undoButton);
            dailyLimitBadge = findViewById(R.id.dailyLimitBadge);
            runningLowBadge = findViewById(R.id.runningLowBadge);
            emptyBadge = findViewById(R.id.emptyBadge);
            expiringBadge = findViewById(R.id.expiringBadge);
            expiredBadge = findViewById(R.id.expiredBadge);
            notesBadge = findViewById(R.id.notesBadge);
            infoBadge = findViewById(R.id.infoBadge);
            sideBadge = findViewById(R.id.sideBadge);
        }

        /**
         * Binds one drug card. A null dosage hides the dosage line. The person line needs at least
         * one person, an assigned person, sort by drug type and no family sync.
         */
        protected void bindDrug(Drug drug, String name, String nextDose, boolean fillLabelToday, int position) {
            nameHeaderText.setVisibility(GONE);
            contentView.setVisibility(VISIBLE);
            cardView.setVisibility(VISIBLE);
            labelText.setText(name);

            if(getState().isShowingImages()){
                drugImage.setVisibility(View.VISIBLE);
                drugImage.setDrug(drug);
            } else {
                drugImage.setVisibility(View.GONE);
            }
            // nextDose must have at least one character, or substring throws. For example, "in 2
            // hours" becomes "In 2 hours".
            String capitalizedDose = nextDose.substring(0, 1).toUpperCase() + nextDose.substring(1);
            nextDoseText.setText(capitalizedDose);

            String timeCreatedDate = PillpopperTime.getLocalizedAdaptiveString(drug.getLast(), R.string.history_entry_time_format, DrugListActivityBase.this.baseActivity);
            lastDoseText.setText(timeCreatedDate);

            String strength = drug.getDosageDescription();
            if (strength == null) {
                dosageText.setVisibility(GONE);
            } else {
                dosageText.setVisibility(VISIBLE);
                dosageText.setText(strength);
            }

            if ((getState().getPersonList().length() > 0) && (drug.getPerson() != null) && getState().getDrugSortOrder().equals(State.DrugSortOrder.ByDrugType)
                    && !isFamilySync) {
                personText.setVisibility(View.VISIBLE);
                personText.setText(String.format(activity.getString(R.string.drug_assigned_to), Person.describePerson(baseActivity, drug.getPerson())));
            } else {
                personText.setVisibility(View.GONE);
            }


            dailyLimitBadge.setVisibility(fillLabelToday && drug.isAtDailyLimit() ? View.VISIBLE : View.GONE);
            notesBadge.setVisibility(appSession.showNotesIndicator() && drug.hasNotesOrDirections() ? View.VISIBLE : View.GONE);
            runningLowBadge.setVisibility(drug.isRunningLow(appSession.hasPremiumFeatures()) ? View.VISIBLE : View.GONE);
            emptyBadge.setVisibility(drug.isEmpty(appSession.hasPremiumFeatures()) ? View.VISIBLE : View.GONE);
            // The expiring badge is hidden once the drug is expired, so at most one of the two
            // expiry badges shows.
            expiringBadge.setVisibility((drug.isExpiring() && !drug.isExpired()) ? View.VISIBLE : View.GONE);
            expiredBadge.setVisibility(drug.isExpired() ? View.VISIBLE : View.GONE);
        }

        /**
         * Turns the row into a section header by hiding the card.
         */
        public void showHeader(String title) {

            nameHeaderText.setVisibility(VISIBLE);
            contentView.setVisibility(GONE);
            cardView.setVisibility(GONE);
            nameHeaderText.setText(title);
        }

        protected void bindActions(final Drug d, boolean thisDoseIsNextDose, boolean thisDoseIsUndoDose, boolean disableActions) {
            final String guid = d.getGuid();

            drugActionHandler = new PillActionMenu(activity, Arrays.asList(new Button[]{takeButton, skipButton, postponeButton, undoButton}), d);

            // INVISIBLE rather than GONE keeps the button's space, so rows stay aligned whether or
            // not an action is offered.
            takeButton.setVisibility(((!thisDoseIsNextDose || !d.canTake()) ? View.INVISIBLE : View.VISIBLE));
            takeButton.setOnClickListener(drugActionHandler.createTakeListener(new PillActionMenu.TakeDoseCallback() {
                @Override
                public void onTakeWithData(JSONObject doseLogData) {
                    Intent in = new Intent(baseActivity.getApplicationContext(), TakeDoseLogActivity.class);
                    // guid passed as intent data
                    in.putExtra("DrugGuid",guid);
                    activity.startActivityForResult(in, REQUEST_TAKE_DOSE_LOG);
                }

                @Override
                public void onTakeWithoutData() {
                    getState().getDrugList().takeDose(guid, null, appSession, baseActivity, "", null);

                    Drug drugByGuid = getState().getDrugList().getDrugByGuid(guid);
                    if (drugByGuid.getPillAmountReminders()) {
                        // The message text comes from the bound drug, while the reminder dialog
                        // gets the drug looked up after taking.
                        String msg = String.format(activity.getString(R.string.pill_reminder_dialog_message),
                                d.getDoseData().getDrugType().getUnitsPerDoseFieldType().getDisplayString(d.getUnitsPerDoseData(), false), (d.getUnitsConsumedPerDose() == 1.0)
                                        ? activity.getString(R.string.pill) : activity.getString(R.string.pills));
                        OverdueDoseDialog.showDoseCountEdit(drugByGuid, activity, msg, getState().getDrugList(), guid);
                    }

                }

                @Override
                public int getRequestCode() {
                    // getRequestCode stores the guid as the pending list as a side effect. The
                    // REQUEST_TAKE_DOSES result then knows which drug to take.
                    activity.setPendingDrugGuids(Arrays.asList(new String[]{guid}));
                    return REQUEST_TAKE_DOSES;
                }
            }, null));

            skipButton.setVisibility(((!thisDoseIsNextDose || !d.canSkip()) ? View.INVISIBLE : View.VISIBLE));
            skipButton.setOnClickListener(drugActionHandler.createSkipListener(new PillActionMenu.SkipCallback() {
                @Override
                public void onSkip() {
                    getState().getDrugList().skipDose(guid, null, "", null);
                }
            }, null));

            // Postpone always matches skip's visibility.
            postponeButton.setVisibility(skipButton.getVisibility());
            postponeButton.setOnClickListener(drugActionHandler.createPostponeListener(new PillActionMenu.PostponeCallback() {
                @Override
                public void onPostponed(long postponementTimeSeconds) {
                    getState().getDrugList().postponeDose(guid, postponementTimeSeconds, "", null);
                }
            }, new PillActionMenu.PostponeAllCallback() {
                @Override
                public void onPostponeAll() {
                    // The single guid is made pending before the postpone screen starts, so the
                    // REQUEST_POSTPONE_DOSES result can find it.
                    activity.setPendingDrugGuids(Arrays.asList(new String[]{guid}));
                    drugActionHandler.showPostponeDialog(REQUEST_POSTPONE_DOSES);
                }
            }, null));

            // The undo entry is taken when the row is bound. The click handler shows this entry
            // even though it looks the drug up again.
            final HistoryEntry lastEntry = d.getUndoHistoryEntry();
            undoButton.setVisibility((!thisDoseIsUndoDose || lastEntry == null) ? View.INVISIBLE : View.VISIBLE);
            undoButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View unusedView) {
                    Drug d = getState().getDrugList().getDrugByGuid(guid);

                    String tempMsg = activity.getString(R.string.undo_last_action_as_of);
                    String action = lastEntry.getAction(activity, d);
                    String timeString = PillpopperTime.getLocalizedAdaptiveString(lastEntry.getEventTime(),
                            R.string.status_popover_time_format, activity);
                    String message = String.format(tempMsg, AppUtils.decapitalize(action), timeString);

                    PopupDialogs.showMenuDialog(baseActivity, message,
                            null,
                            new PopupDialogs.MenuEntry[]{
                                    // force the undo; we've asked for confirmation
                                    new PopupDialogs.MenuEntry(R.string.as_needed_item_abandon_edit, new PopupDialogs.SelectListener() {
                                        @Override
                                        public void onSelected() {
                                            AppLog.log("undo clicked for drug %s", guid);
                                            getState().getDrugList().undoDrug(guid);
                                        }
                                    })
                            });
                }
            });

            if(userSettings.getPatientType().equals(OUT_PATIENT_TYPE)){
                actionsDivider.setVisibility(GONE);
            }else if (!disableActions && (takeButton.getVisibility() == View.VISIBLE || postponeButton.getVisibility() == View.VISIBLE
                    || undoButton.getVisibility() == View.VISIBLE)) {
                actionsDivider.setVisibility(View.VISIBLE);
            } else {
                actionsDivider.setVisibility(GONE);
            }

            contentView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View unusedView) {
                    Drug drug = getState().getDrugList().getDrugByGuid(guid);
                    // a dropped drug is confirmed and hidden instead of opened
                    if (drug.getPendingManagedChange() == Drug.PendingManagedChange.Drop) {
                        int titleId = R.string.droppeddrug3;
                        DialogHelper.showConfirmById(baseActivity, titleId, new DialogHelper.ConfirmedListener() {
                            @Override
                            public void onConfirmed(){
                                Drug drug = getState().getDrugList().getDrugByGuid(guid);
                                drug.setInvisible(true);
                                drug.ackPendingChanges();
                                refreshDrugList();
                            }
                        });
                    } else {
                        // The drug is recorded before editing so the REQUEST_EDIT_DRUG result can
                        // compare old and new values when logging changes.
                        selectedDrug = drug;
                        if (isFamilySync) {
                            EditDrugActivityNew.startForPerson(DrugListActivityBase.this.getContext(), drug, true, selectedFamilyGuid, familyMember, REQUEST_EDIT_DRUG);
                        } else {
                            EditDrugActivityNew.start(DrugListActivityBase.this.getContext(), drug, true, REQUEST_EDIT_DRUG);
                        }
                    }
                }
            });
        }


    }

    /**
     * An empty time list gives the "no schedule" text. Otherwise the text is the day period name,
     * then the days in parentheses for a 7-day period, then " at " and the local times.
     */
    private String describeSchedule(Schedule record, Context c) {

        if(record.getTimeList().length()==0)
            return c.getString(R.string.nightly_nosched);

        StringBuilder sb = new StringBuilder();
        sb.append(Schedule.dayperiodToName(c, record.getDayPeriod(), false));
        // weekly schedules list their days
        if (record.getDayPeriod() == 7)
            sb.append(" (" + PillpopperDay.getShortDayNameList(record.getDaysOfWeek()) + ")");

        sb.append(" " + c.getString(R.string.at) + " " + record.getTimeList().getLocalizedLocalTimeString(c));

        return sb.toString();
    }

    /**
     * NEW_TASK with CLEAR_TASK leaves the dashboard as the only activity in the task.
     */
    public void goToDashboard() {

        Intent intent = new Intent(getActivity(), DashboardActivity.class);
        intent.putExtra("FromSplash", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        getActivity().finish();
    }

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppLog.log("Broadcast received from DoseAlarmHandler");
            refreshDrugList();
        }
    };

    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            if (intent.getAction() != null) {
                String action = "";
                String msg = "";
                String title = "";
                Bundle b = intent.getExtras();
                if (b != null) {
                    action = b.getString("action");
                    title = b.getString("title");
                    msg = b.getString("msg");
                }
                if (action != null && action.equalsIgnoreCase("NewPillCreated")) {
                    final String finalMsg = msg;
                    // Posting to the main looper with a 0 delay opens the dialog after onReceive
                    // returns, on the main thread.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showNewPillDialog(finalMsg);
                        }
                    }, 0);
                } else {
                    checkSyncStatus();
                }

            }

        }
    };

    public void hideOfflineBanner() {
        if (offlineBanner != null) {
            offlineBanner.setVisibility(View.GONE);
        }
    }
}
