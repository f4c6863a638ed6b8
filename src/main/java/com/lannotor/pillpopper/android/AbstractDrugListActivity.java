/*
 * Base screen for the drug list: a subclass supplies the list adapter, and this class wires the
 * screen's buttons, rebuilds the rows, and handles each row's take, skip, postpone, undo and edit
 * actions. Nearly every path ends in refreshDrugList: state updates, refresh broadcasts, new-pill
 * notifications, premium changes and returns from child activities. That method reloads state,
 * finds overdue drugs and runs the time-zone and account-upgrade checks. onResume and onPause
 * register and unregister the state listener and both receivers as a pair. pendingDrugGuids holds
 * the drugs waiting on a picker result, from the click until onActivityResult, and survives
 * recreation through the saved-instance bundle.
 */
package com.lannotor.pillpopper.android;

import com.lannotor.pillpopper.R;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lannotor.pillpopper.android.util.SyncManager;
import com.lannotor.pillpopper.android.util.AppLog;
import com.lannotor.pillpopper.android.util.AppNotifications;
import com.lannotor.pillpopper.android.util.AppUtils;
import com.lannotor.pillpopper.android.util.DoseCastPreferences;
import com.lannotor.pillpopper.android.util.DrugUnmarshalException;
import com.lannotor.pillpopper.android.util.IntentExtras;
import com.lannotor.pillpopper.android.util.PremiumViewController;
import com.lannotor.pillpopper.android.view.DialogHelper;
import com.lannotor.pillpopper.android.view.DrugImageView;
import com.lannotor.pillpopper.android.view.OverdueDoseDialog;
import com.lannotor.pillpopper.android.view.PillActionMenu;
import com.lannotor.pillpopper.android.view.PopupDialogs;
import com.lannotor.pillpopper.android.view.ReviewPrompt;
import com.lannotor.pillpopper.android.view.ServerRequests;
import com.lannotor.pillpopper.model.Drug;
import com.lannotor.pillpopper.model.HistoryEntry;
import com.lannotor.pillpopper.model.Person;
import com.lannotor.pillpopper.model.PillpopperTime;
import com.lannotor.pillpopper.model.Preferences;
import com.lannotor.pillpopper.model.State;
import com.lannotor.pillpopper.model.StateUpdateListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

import org.json.JSONObject;

public abstract class AbstractDrugListActivity extends TemplateActivity implements StateUpdateListener {
	/**
	 * Request codes given to startActivityForResult. onActivityResult has cases for add, take and
	 * postpone, and a separate check for registration. An edit result falls through to the final
	 * refresh, so all five codes must stay distinct.
	 */
	protected static final int REQUEST_ADD_DRUG = 1;
	private static final int REQUEST_REGISTRATION = 4;
	private static final int REQUEST_EDIT_DRUG = 11;
	/**
	 * Broadcast action that makes a resumed list refresh. Only an instance between onResume and
	 * onPause has refreshReceiver registered for it.
	 */
	public static final String REFRESH_ACTION = "com.lannotor.pillpopper.android.REFRESH";
	public static final String NOTIFICATION_RECEIVE_ACTION = "com.lannotor.pillpopper.NOTIFICATION_RECEIVE";

	/**
	 * Bundle key for pendingDrugGuids. The save and restore code use the same text as a literal,
	 * so all three must stay equal.
	 */
	private static final String DRUG_LIST_WAITING_KEY = "KEY_DRUG_LIST_WAITING_FOR_RETURN";
	private static final String NOTIFICATION_TOKEN_KEY = "notificationToken";
	private static final String FCM_NOTIFICATION_TOKEN_KEY = "fcmNotificationToken";

	private ServerRequests accountHelper;
	private Timer autoSyncTimer;

	DoseCastPreferences appPreferences;
	/**
	 * Lets the anonymous listeners below reach the activity, since `this` inside them is the
	 * listener.
	 */
	protected final AbstractDrugListActivity self = this;
	/**
	 * Set when registration returns without an account, so onResume does not launch registration
	 * again while the activity finishes.
	 */
	private boolean registrationCancelled = false;
	/**
	 * Non-null while the upgrade popup is on screen, which stops checkAccountUpgrade from stacking
	 * a second one. Both popup buttons reset it to null.
	 */
	private Dialog upgradeDialog = null;
	private ProgressDialog syncProgressDialog = null;
	/**
	 * When non-null and the overdue signature no longer matches lastDialogMessage, refreshDrugList
	 * cancels it. onPause cancels it too.
	 */
	private Dialog pendingDialog = null;
	private String lastDialogMessage = null;
	protected LinearLayout headerLayout;
	protected TextView headerTitle, headerSubtitle;
	/**
	 * Static hand-off values, set just before SignatureActivity is started for the take-with-log
	 * and take-at-time paths.
	 */
	public static JSONObject pendingDoseLog;
	public static PillpopperTime pendingDoseTime;
	public static final int REQUEST_TAKE_DOSE = 2;
	public static final int REQUEST_POSTPONE_DOSE = 3;
	/**
	 * GUIDs waiting for a take-time or postpone-interval result. Set on click, consumed and nulled
	 * in onActivityResult, and saved in onSaveInstanceState.
	 */
	private List<String> pendingDrugGuids;
	public static List<String> pendingDoseDrugGuids = new ArrayList<>();

	protected ListView drugListView;
	private DrugListAdapter drugAdapter;
	/**
	 * Calls refreshDrugList whenever premium state changes. The listener is stopped in onDestroy.
	 */
	private PremiumViewController refreshListener;

	/**
	 * Lets any component ask a resumed drug list to reload, through refreshReceiver.
	 */
	public static void sendRefreshBroadcast(Context context) {
		context.sendBroadcast(new Intent(REFRESH_ACTION));
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void initViews(Bundle bundle) {
        // Restores the pending GUIDs after recreation. A bad bundle or wrong type leaves them
        // null, and the take and postpone result cases then do nothing.
        if (bundle != null) {
            try {
                IntentExtras exis = intentExtras.fromBundle(activity, bundle);
                try {
                    pendingDrugGuids = exis.getStringList("KEY_DRUG_LIST_WAITING_FOR_RETURN");
                } catch (ClassCastException e) {
                    pendingDrugGuids = null;
                }
            } catch (IntentExtras.ExtrasException e) {
                pendingDrugGuids = null;
            }
        }

         refreshListener = new PremiumViewController(getActivityContext()) {
         	@Override public void onPremiumStateChanged() { refreshDrugList(); }
         };

		// The subclass builds the adapter here. It is attached before any rows are loaded; the
		// first reloadRows comes from refreshDrugList in onResume.
		drugAdapter = createAdapter();
		drugListView = findViewById(R.id.drug_list);
		drugListView.setAdapter(drugAdapter);

		findViewById(R.id.add_drug_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditDrugActivityNew.start(self, null, true, REQUEST_ADD_DRUG);
			}
		});
		// When the subclass uses an options menu, the on-screen options bar is hidden instead.
		if (usesOptionsMenu())
			findViewById(R.id.options_bar).setVisibility(View.GONE);
		findViewById(R.id.managers_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(activity, ManagersListActivity.class));
			}
		});
		setupButton(R.id.back_button, 0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		Button view_history = findViewById(R.id.view_history_button);
		view_history.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The three labels map to shift indexes 0, 1 and 2. Choosing the second stores
				// shift 1 and that label's text as the shift name, then rebuilds the rows.
				final ArrayList<String> options = new ArrayList<>();
				options.add(self.getString(R.string.shift_option_first));
				options.add(self.getString(R.string.shift_option_second));
				options.add(self.getString(R.string.shift_option_third));
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(R.string.shift_dialog_title);
                builder.setItems(options.toArray(new String[options.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        appPreferences.setShift(which);
                        appPreferences.setShiftName(options.get(which));
                        drugAdapter.reloadRows();
                    }
                });
				builder.show();
			}
		});
		// Set during setup so the click listeners above, which run later, find appPreferences
		// non-null.
		appPreferences = new DoseCastPreferences(activity);
		findViewById(R.id.optional_banner).setVisibility(View.GONE);
		findViewById(R.id.notifications_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stores shift 5, outside the 0–2 range used by the shift dialog, before opening
				// the notification screen.
				appPreferences.setShift(5);
				Intent notificationView = new Intent(getApplicationContext(), DrugListNotificationFragment.class);
				activity.startActivity(notificationView);
			}
		});

        headerLayout = self.findViewById(R.id.header_layout);
        headerTitle = self.findViewById(R.id.header_title);
        headerSubtitle = self.findViewById(R.id.header_subtitle);

		// The sync manager is registered and started once per creation and stopped in onDestroy.
		SyncManager.register(activity, activity.intentExtras);
		SyncManager.start(intentExtras);

		// Requests the push token asynchronously; a failed task leaves stored preferences
		// untouched. A null result removes both token keys. Otherwise both keys are marked
		// per-device and stored with a "FCM:" prefix, so token "abc" is saved as "FCM:abc". An
		// exception from the request is printed, and setup still finishes.
		try {
			// Register for an FCM notification token
			FirebaseMessaging.getInstance().getToken()
					.addOnCompleteListener(new OnCompleteListener<String>() {
						@Override
						public void onComplete(@NonNull Task<String> task) {
							if (!task.isSuccessful()) {
								return;
							}
							// Get new FCM registration token
							String token = task.getResult();
							appPreferences.setFcmToken(token);
							Preferences prefs = intentExtras.getState().getPreferences();
							if (token == null) {
								AppLog.log("NOTIFY: FCM registration failed");
								prefs.removePreference(NOTIFICATION_TOKEN_KEY);
								prefs.removePreference(FCM_NOTIFICATION_TOKEN_KEY);
							} else {
								AppLog.log("NOTIFY: FCM registration succeeded! RegID=%s", token);
								prefs.setStoredPerDevice(NOTIFICATION_TOKEN_KEY);
								prefs.setPreference(NOTIFICATION_TOKEN_KEY, "FCM:" + token);
								prefs.setStoredPerDevice(FCM_NOTIFICATION_TOKEN_KEY);
								prefs.setPreference(FCM_NOTIFICATION_TOKEN_KEY, "FCM:" + token);
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A launch intent whose "action" extra matches "NewPillCreated", ignoring case, opens the
		// new-pill dialog with its "msg" text.
		Bundle bundlenotification = getIntent().getExtras();
		if (bundlenotification != null) {
			String appaction = bundlenotification.getString("action");
			bundlenotification.getString("title");
			String msg = bundlenotification.getString("msg");
			if (appaction != null && appaction.equalsIgnoreCase("NewPillCreated")) {
				showNewPillDialog(msg);
			}
		}
	}

	/**
	 * Shows the message with OK and Cancel. OK holds a wake lock for at most 20000 ms so the sync
	 * can run with the screen off, and releases it early in the sync callback if it is still held.
	 * refreshDrugList runs right after starting the sync, not when it completes.
	 */
	private void showNewPillDialog(String msg) {
		final Dialog dialog = new Dialog(activity, R.style.dialog_style);
		// A color value of 0 is fully transparent, so only the inflated layout is visible.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setContentView(R.layout.new_pill_dialog);
		Button ok = dialog.findViewById(R.id.dialog_ok_button);
		Button cancel = dialog.findViewById(R.id.dialog_cancel_button);
		TextView tv = dialog.findViewById(R.id.dialog_message);
		tv.setText(msg);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				final PowerManager.WakeLock lock = AppUtils.newWakeLock(activity.getAppContext());
				if(lock != null) {
					lock.acquire(20000);
				}
				State.OnSyncComplete onSyncComplete = new State.OnSyncComplete() {
					@Override
					public void onSyncComplete() {
						if(lock != null && lock.isHeld()) {
							lock.release();
						}
					}
				};
				getState().syncNow(activity.getAppContext(), false, onSyncComplete);
				refreshDrugList();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	protected abstract DrugListAdapter createAdapter();

	@Override
	protected int layoutId() {
		return R.layout.drug_list_activity;
	}

	/**
	 * Rebuilds from freshly loaded preferences and state. Active drugs whose dose is overdue are
	 * collected. When a group join time is set, i.e. not -1, overdue doses scheduled at or before
	 * it are skipped and dropped from the list. With join time 1000, a dose expected at 900 is
	 * skipped, and one expected at 1100 is kept.
	 */
	protected void refreshDrugList() {
		appPreferences = new DoseCastPreferences(activity);
		intentExtras.loadState();
		intentExtras.getState();
		drugAdapter.reloadRows();
		List<Drug> overdueList = new ArrayList<Drug>();
		List<Drug> overdueListNew = new ArrayList<Drug>();
		long currentGmtSec = System.currentTimeMillis()/1000;

		for(Drug d : getState().getDrugList().getActive()) {
			if(d.isOverdue()) {
				overdueList.add(d);
			}
		}
		if(appPreferences!=null && appPreferences.getGroupJoinTime()!= -1) {
			for(int i=0; i<overdueList.size();i++) {
				if(overdueList.get(i)._getExpectedNextScheduledTime().getGmtSeconds() > appPreferences.getGroupJoinTime()) {
					overdueListNew.add(overdueList.get(i));
				} else {
					// Remove this dose (mark as skipped)
					getState().getDrugList().skipDose(overdueList.get(i).getGuid(), new PillpopperTime(0), "", null);
				}
			}
			overdueList = new ArrayList<>();
			overdueList = overdueListNew;
		}
		// Sorting first makes the signature depend only on which doses are overdue, not on list
		// order, so the comparison with lastDialogMessage is stable.
		Collections.sort(overdueList, Drug.getByOverdueTimeComparator());
		String currentDialogMessage = OverdueDoseDialog.getOverdueSignature(overdueList);
		if (pendingDialog != null && !currentDialogMessage.equals(lastDialogMessage)) {
			// The overdue dialog is on screen but the overdue list has
			// changed, so destroy the old dialog.
			pendingDialog.cancel();
		}
		if (pendingDialog == null && overdueList.size() > 0) {
			// Remember the overdue list that was last described.
			lastDialogMessage = currentDialogMessage;
		}
		// Runs only when nothing is overdue and at least one drug exists. An empty drug list never
		// reaches it.
		if(overdueList.size() == 0 && getState().getDrugList().getAll().size() > 0) {
			showNoDrugsDialog();
		}
		// A pending time-zone shift takes precedence; the DST adjustment is tried only when none
		// was applied.
		if (!NewTimeZoneConfirmationActivity.applyPendingTimeZoneShift(getActivityContext())) {
			getState().maybeShiftForDST();
		}
		// Preferences are read again just before checkAccountUpgrade, which uses the popup flag
		// and message stored there.
		appPreferences = new DoseCastPreferences(activity);
		findViewById(R.id.optional_banner).setVisibility(View.GONE);
		checkAccountUpgrade();
	}

	/**
	 * Acts only when the expired-group flag is set and no popup is showing. It starts a sync with
	 * a progress dialog that the sync callback dismisses, and shows the trial notice. The
	 * listeners read upgradeDialog only on click, after it has been assigned. Both buttons clear
	 * the flag and the subscription notification, so the popup is not shown again.
	 */
	private void checkAccountUpgrade() {
		if (appPreferences.isGroupExpiredAndNeedToShowPopUp() && upgradeDialog == null) {
			State.OnSyncComplete onSyncComplete = new State.OnSyncComplete() {
				@Override
				public void onSyncComplete() {
					DialogHelper.cancelDialog(syncProgressDialog);
					syncProgressDialog = null;
				}
			};
			getState().syncNow(activity.getAppContext(), false, onSyncComplete);
			upgradeDialog = PopupDialogs.showTrialNotice(activity, appPreferences.getNotiMessage(), appPreferences.getActionType(), new PopupDialogs.ConfirmListener() {
				@Override
				public void onConfirm() {
					/*
					 * On click of the confirm button where the user is
					 * redirected to the upgrade page
					 */
					appPreferences.setGroupExpiredNeedToShowPopUp(false);
					upgradeDialog.cancel();
					upgradeDialog = null;
					AppNotifications.cancelSubscriptionNotification(activity);

					Intent intent = new Intent(activity, AccountUpgradeActivity.class);
					intent.putExtra("groupid", appPreferences.getGroupId());
					// CLEAR_TOP with SINGLE_TOP reuses an existing upgrade screen on the back
					// stack instead of stacking a new copy.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				}
			}, new PopupDialogs.DeclineListener() {
				@Override
				public void onDecline() {
					/*
					 * On click of the decline button where the pop up is just
					 * canceled
					 */
					appPreferences.setGroupExpiredNeedToShowPopUp(false);
					AppNotifications.cancelSubscriptionNotification(activity);
					upgradeDialog.cancel();
					upgradeDialog = null;
				}
			});
			if (syncProgressDialog == null) {
				syncProgressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.syncing_message));
				syncProgressDialog.show();
			}
		}
	}

	/**
	 * Returning from registration still unregistered finishes the screen without refreshing. On
	 * RESULT_OK, an added drug is unmarshalled and stored; an unmarshal failure is only logged. A
	 * take-time result is passed on to SignatureActivity with "TakeDoseAt", and a postpone result
	 * postpones every pending drug by the chosen interval. Every other path, including cancelled
	 * results, ends in a refresh.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_REGISTRATION && !getState().isRegistered(activity)) {
			registrationCancelled = true;
			getActivity().finish();
			return;
		}
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_ADD_DRUG:
				Drug newDrug;
				try {
					newDrug = EditDrugActivityNew.unmarshalDrug(activity, data);
					AppLog.log("adding new drug, guid %s", newDrug.getGuid());
					getState().getDrugList().addDrug(newDrug);
				} catch (DrugUnmarshalException e) {
					AppLog.log("DrugInfoActivity::onActivityResult: couldn't unmarshal drug return");
				}

				break;
			case REQUEST_TAKE_DOSE:
				if (pendingDrugGuids != null) {
					// The GUIDs are copied to the static list before the instance field is
					// cleared, so the signature step still has them.
					pendingDoseDrugGuids = pendingDrugGuids;
					pendingDoseTime = InputTimeDateActivity.dateTimeFromIntent(data);
					Intent sign = new Intent(getActivity(),SignatureActivity.class);
					sign.putExtra("Action", "TakeDoseAt");
					startActivity(sign);
					pendingDrugGuids = null;
				}
				break;
			case REQUEST_POSTPONE_DOSE:
				if (pendingDrugGuids != null) {
					getState()
							.getDrugList()
							.postponeDoses(pendingDrugGuids,
									InputIntervalActivity.getResultInterval(data),"", null);
					pendingDrugGuids = null;
				}
				break;
			}
		}
		refreshDrugList();
	}

	/**
	 * Undoes the listener and sync manager set up in initViews.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (refreshListener != null)
			refreshListener.stopListening();
		SyncManager.stop(intentExtras);
	}

	/**
	 * Both receivers are unregistered in one try, so if the first throws, the second unregister is
	 * skipped. Open dialogs, including PillActionMenu's static ones, are cancelled so none outlive
	 * the paused screen.
	 */
	@Override
	public void onPause() {
		try {
			activity.unregisterReceiver(refreshReceiver);
			activity.unregisterReceiver(notificationReceiver);
		} catch (IllegalArgumentException e) {
			AppLog.log("Caught illegal argument exception when unregistering broadcast receiver");
		}
		getState().getStateNotifier().unregisterStateUpdatedListener(this);
		if (pendingDialog != null)
			pendingDialog.cancel();
		if (PillActionMenu.takeDialog != null)
			PillActionMenu.takeDialog.cancel();
		if (PillActionMenu.menuDialog != null)
			PillActionMenu.menuDialog.cancel();

		if (autoSyncTimer != null) {
			getState().stopAutomaticSync(autoSyncTimer);
		}
		super.onPause();
	}

	/**
	 * An unregistered user is sent to the registration screen, or registered automatically when
	 * the extras allow it. A failed automatic registration finishes the screen. The schedule is
	 * recomputed before the refresh so the overdue check uses current dose times. The listener and
	 * receivers registered here are removed in onPause.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (registrationCancelled)
			return;
		appPreferences = new DoseCastPreferences(activity);
		if (!getState().isRegistered(activity)) {
			if (!intentExtras.isAutoRegistration()) {
				self.startActivityForResult(new Intent(activity.getApplicationContext(), RegistrationActivity.class), REQUEST_REGISTRATION);
			} else {
				if(this.accountHelper == null) {
					// Created once and reused across resumes.
					this.accountHelper = new ServerRequests(activity);
				}
				accountHelper.registerUser(activity, false, new ServerRequests.RegistrationCallback() {
					@Override
					public void onFailure() {
						activity.finish();
					}

					@Override
					public void onSuccess(String resultDescription) {
						refreshDrugList();
					}
				});
			}
		}
		getState().recomputeSchedule();
		refreshDrugList();
		getState().getStateNotifier().registerStateUpdatedListener(this);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(REFRESH_ACTION);
		activity.registerReceiver(refreshReceiver, intentFilter);

		IntentFilter notificationIntentFilter = new IntentFilter();
		notificationIntentFilter.addAction(NOTIFICATION_RECEIVE_ACTION);
		activity.registerReceiver(notificationReceiver, notificationIntentFilter);
		usesOptionsMenu();
	}

	/**
	 * Saves the pending GUIDs so a picker result can still be matched after the activity is
	 * recreated. A failure to wrap the bundle is ignored.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		try {
			IntentExtras xis = intentExtras.fromBundle(activity, outState);
			xis.putStringList("KEY_DRUG_LIST_WAITING_FOR_RETURN", pendingDrugGuids);
		} catch (IntentExtras.ExtrasException e) {
		}
	}

	/**
	 * One row type serves both section headers and drug entries, so a reused row must go through
	 * showHeader or bindDrug to reset which part is visible.
	 */
	protected class DrugRowView extends LinearLayout {
		protected TextView headerText;
		protected View drugInfoView, rowDivider;
		protected TextView labelText;
		protected DrugImageView drugImage;
		protected TextView nextDoseText, dosageText, personText;
		protected LinearLayout actionContainer;
		protected TextView lastTakenText;
		protected View actionsDivider;
		protected Button takeDoseButton, postponeButton, skipButton, undoButton;
		protected View dailyLimitIcon, lowSupplyIcon, emptySupplyIcon, expiringIcon, expiredIcon, notesIcon, overdueIcon, reminderIcon;
		protected PillActionMenu actionHandler;

		public DrugRowView() {
			super(getActivity());
			inflater.inflate(R.layout.drug_list_row, this);
			headerText = findViewById(R.id.row_header);
			drugInfoView = findViewById(R.id.drug_info);
			rowDivider = findViewById(R.id.row_divider);
			labelText = findViewById(R.id.drug_label);
			drugImage = findViewById(R.id.drug_image);
			nextDoseText = findViewById(R.id.drug_next_dose);
			dosageText = findViewById(R.id.drug_dosage);
			personText = findViewById(R.id.drug_person);
			actionContainer = findViewById(R.id.action_container);
			lastTakenText = findViewById(R.id.drug_last_taken);
			actionsDivider = findViewById(R.id.actions_divider);
			takeDoseButton = findViewById(R.id.take_button);
			postponeButton = findViewById(R.id.postpone_button);
			skipButton = findViewById(R.id.skip_button);
			undoButton = findViewById(R.id.undo_button);
			dailyLimitIcon = findViewById(R.id.daily_limit_icon);
			lowSupplyIcon = findViewById(R.id.low_supply_icon);
			emptySupplyIcon = findViewById(R.id.empty_supply_icon);
			expiringIcon = findViewById(R.id.expiring_icon);
			expiredIcon = findViewById(R.id.expired_icon);
			notesIcon = findViewById(R.id.notes_icon);
			overdueIcon = findViewById(R.id.overdue_icon);
			reminderIcon = findViewById(R.id.reminder_icon);
		}

		/**
		 * Icons follow the drug's flags. The daily-limit icon needs the dose to be today. The
		 * expiring icon is hidden once the drug is expired, so at most one of the two shows. The
		 * person line appears only when persons exist and the drug has one.
		 */
		protected void bindDrug(Drug drug, String doseLabel, String nextDoseLabel, boolean doseIsToday, int cumulativeCount) {
			headerText.setVisibility(View.GONE);
			drugInfoView.setVisibility(View.VISIBLE);
			labelText.setText(doseLabel);
			if (getState().isShowingImages()) {
				drugImage.setVisibility(View.VISIBLE);
				drugImage.setDrug(drug);
			} else {
				drugImage.setVisibility(View.GONE);
			}
			nextDoseText.setText(nextDoseLabel);
			lastTakenText.setText(PillpopperTime.getLocalizedAdaptiveString(drug.getLast(),
					R.string.last_taken_default,
					activity));
			String dosage = drug.getDosageDescription();
			if (dosage == null)
				dosageText.setVisibility(View.GONE);
			else {
				dosageText.setVisibility(View.VISIBLE);
				dosageText.setText(dosage);
			}
			if (getState().getPersonList().length() <= 0 || drug.getPerson() == null) {
				personText.setVisibility(View.GONE);
			} else {
				personText.setVisibility(View.VISIBLE);
				String format = self.getString(R.string.person_format);
				personText.setText(String.format(format, Person.describePersonForDisplay(activity,drug.getPerson())));
			}
			dailyLimitIcon.setVisibility(doseIsToday && drug.isAtDailyLimit() ? View.VISIBLE : View.GONE);
			notesIcon.setVisibility(intentExtras.showNotesIndicator() && drug.hasNotesOrDirections() ? View.VISIBLE : View.GONE);
			lowSupplyIcon.setVisibility(drug.isRunningLow(intentExtras.hasPremiumFeatures()) ? View.VISIBLE : View.GONE);
			emptySupplyIcon.setVisibility(drug.isEmpty(intentExtras.hasPremiumFeatures()) ? View.VISIBLE : View.GONE);
			expiringIcon.setVisibility(drug.isExpiring()
					&& !drug.isExpired() ? View.VISIBLE : View.GONE);
			expiredIcon.setVisibility(drug.isExpired() ? View.VISIBLE : View.GONE);
		}

		public void showHeader(String label) {
			headerText.setVisibility(View.VISIBLE);
			drugInfoView.setVisibility(View.GONE);
			headerText.setText(label);
		}

		/**
		 * Hidden buttons use INVISIBLE rather than GONE, so the row keeps the same layout space.
		 * Take needs the dose to be the next one and canTake. Skip needs the next dose and
		 * canSkip, and postpone copies skip's visibility. Undo needs the undo dose and a history
		 * entry.
		 */
		protected void bindActions(final Drug drug, boolean this_dose_is_next_dose,
															 boolean this_dose_is_undo_dose, boolean disableActions) {
			final String guid = drug.getGuid();
			actionHandler = new PillActionMenu(self, Arrays.asList(new Button[]{takeDoseButton,
					skipButton, postponeButton, undoButton}), drug);

			takeDoseButton.setVisibility(this_dose_is_next_dose && drug.canTake() ? View.VISIBLE : View.INVISIBLE);
			takeDoseButton.setOnClickListener(actionHandler.createTakeListener(new PillActionMenu.TakeDoseCallback() {
				@Override
				public int getRequestCode() {
					// Records this drug as pending so onActivityResult's REQUEST_TAKE_DOSE case
					// can find it when the time picker returns.
					self.setPendingDrugGuids(Arrays.asList(new String[]{guid}));

					return REQUEST_TAKE_DOSE;

				}

				@Override
				public void onTakeWithoutData() {
					Intent sign = new Intent(getActivity(),SignatureActivity.class);
					sign.putExtra("DrugGuid", guid);
					sign.putExtra("Action", "TakeDoseNow");
					startActivity(sign);

				}

				// The logged values are stored statically for the signature step; all three take
				// paths open SignatureActivity with different Action extras.
				@Override
				public void onTakeWithData(JSONObject values) {
					pendingDoseLog = values;
					Intent sign = new Intent(getActivity(),SignatureActivity.class);
					sign.putExtra("DrugGuid", guid);
					sign.putExtra("Action", "TakeDoseWithLog");
					startActivity(sign);
				}
			}, null));
			skipButton.setVisibility(this_dose_is_next_dose && drug.canSkip() ? View.VISIBLE : View.INVISIBLE);
			skipButton.setOnClickListener(actionHandler.createSkipListener(new PillActionMenu.SkipCallback() {
				@Override
				public void onSkip() {
					getState().getDrugList().skipDose(guid, null, "", null);
				}
			}, null));
			postponeButton.setVisibility(skipButton.getVisibility());
			postponeButton.setOnClickListener(actionHandler.createPostponeListener(new PillActionMenu.PostponeCallback() {
				@Override
				public void onPostponed(long until) {
					getState().getDrugList().postponeDose(guid, until,"", null);
				}
			}, new PillActionMenu.PostponeAllCallback() {
				// Stores this drug as pending and opens the interval dialog with
				// REQUEST_POSTPONE_DOSE, which onActivityResult finishes.
				@Override
				public void onPostponeAll() {
					self.setPendingDrugGuids(Arrays.asList(new String[]{guid}));
					actionHandler.showPostponeDialog(REQUEST_POSTPONE_DOSE);
				}
			}, null));
			// The undo entry is captured at bind time, but the prompt text is built on click from
			// the drug's current state.
			final HistoryEntry undoEntry = drug.getUndoHistoryEntry();
			undoButton.setVisibility(this_dose_is_undo_dose && undoEntry != null ? View.VISIBLE : View.INVISIBLE);
			undoButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Re-fetch the drug so the message describes its current state.
					Drug fresh_drug = getState().getDrugList().getDrugByGuid(guid);
					final String message = String.format(self.getString(R.string.undo_prompt_format), AppUtils.decapitalize(undoEntry.getAction(self, fresh_drug)), PillpopperTime.getLocalizedAdaptiveString(
							undoEntry.getEventTime(), R.string.event_time_default, self));
					PopupDialogs.showMenuDialog(activity, message, null, new PopupDialogs.MenuEntry[]{
							new PopupDialogs.MenuEntry(R.string.undo_action, new PopupDialogs.SelectListener() {
								@Override
								public void onSelected() {
									AppLog.log("undo clicked for drug %s", guid);
									getState().getDrugList().undoDrug(guid);
								}
							}),
					});
				}
			});

			// Checking postpone also covers skip, since the two always share visibility.
			if (!disableActions
					&& (takeDoseButton.getVisibility() == View.VISIBLE || postponeButton.getVisibility() == View.VISIBLE || undoButton.getVisibility() == View.VISIBLE)) {
				actionsDivider.setVisibility(View.VISIBLE);
			} else {
				actionsDivider.setVisibility(View.GONE);
			}
			// The drug is looked up by GUID on click. A drug pending a managed drop is confirmed
			// and hidden instead of edited, and its pending changes are acknowledged. Any other
			// drug opens the editor with REQUEST_EDIT_DRUG.
			drugInfoView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Drug linkedDrug = getState().getDrugList().getDrugByGuid(guid);
					if (linkedDrug.getPendingManagedChange() == Drug.PendingManagedChange.Drop) {
						DialogHelper.showConfirmById(activity, R.string.confirm_remove_drug, new DialogHelper.ConfirmedListener() {
							@Override
							public void onConfirmed() {
								Drug d = getState().getDrugList().getDrugByGuid(guid);
								d.setInvisible(true);
								d.ackPendingChanges();
								refreshDrugList();
							}
						});
					} else {
						EditDrugActivityNew.start(getActivityContext(), linkedDrug, true, REQUEST_EDIT_DRUG);
					}
				}
			});
		}
	}

	/**
	 * Passes 0 as the layout resource, so rows come from the subclass rather than the ArrayAdapter
	 * default. reloadRows is called on every refresh and after a shift change.
	 */
	public abstract class DrugListAdapter extends ArrayAdapter<Object> {
		protected DrugListAdapter() {
			super(getActivity(), 0);
		}

		public abstract void reloadRows();
	}

	@Override
	public void onStateUpdated() {
		refreshDrugList();
	}

	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			AppLog.log("Broadcast received from DoseAlarmHandler");
			refreshDrugList();

		}

	};

	/**
	 * Any action other than "NewPillCreated", including a missing or null action extra, runs the
	 * account-upgrade check instead.
	 */
	private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction() != null) {
				String action = "";
				String msg = "";
				Bundle extras = intent.getExtras();
				if (extras != null) {
					action = extras.getString("action");
					extras.getString("title");
					msg = extras.getString("msg");
				}
				if("NewPillCreated".equalsIgnoreCase(action)) {
					showNewPillDialog(msg);
				} else {
					checkAccountUpgrade();
				}
			}

		}

	};

    public void setPendingDrugGuids(List<String> drugGuidList) {
        pendingDrugGuids = drugGuidList;

    }

    /**
     * Converts drugs to GUIDs so only identifiers are kept between the click and the result.
     */
    public void setPendingDrugs(List<Drug> drugList) {
        List<String> guidList = Drug.getGuidsFromDrugs(drugList);
        setPendingDrugGuids(guidList);

    }

    /**
     * Nothing here builds a dialog; this only calls ReviewPrompt.maybeShowReview.
     */
    private void showNoDrugsDialog() {

        ReviewPrompt.maybeShowReview(activity);
    }



}
