/*
 * Holds the app's in-memory model (people, drug types, drugs, preferences, bed time, group
 * membership, account and profile fields) and moves it between JSON files, the server and the
 * alarm service. The JSON constructor and marshalForLocalStorage read and write the internal save
 * file and the external backup. syncNeeded, syncNow and the periodic timer all go through
 * _startOrScheduleSync, which lets one ServerTask run at a time under _syncLock. That task
 * marshals local data, parses the reply into a second State and merges it back. Change events go
 * through a StateUpdateNotifier; for local states they trigger a schedule recompute. setAlarm and
 * the time zone methods keep reminders in line.
 */
package com.lannotor.pillpopper.model;

import com.lannotor.pillpopper.R;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ChallengeContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.MultiFactorAuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.exceptions.CognitoInternalErrorException;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;
import com.amazonaws.services.cognitoidentityprovider.model.UserNotFoundException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.stream.JsonWriter;
import com.lannotor.pillpopper.android.BaseActivity;
import com.lannotor.pillpopper.android.DoseAlarmHandler;
import com.lannotor.pillpopper.android.DrugListActivityBase;
import com.lannotor.pillpopper.android.HomeActivity2;
import com.lannotor.pillpopper.android.util.AppContext;
import com.lannotor.pillpopper.android.util.AppLog;
import com.lannotor.pillpopper.android.util.AppUtils;
import com.lannotor.pillpopper.android.util.CognitoAuthManager;
import com.lannotor.pillpopper.android.util.DoseCastPreferences;
import com.lannotor.pillpopper.android.util.DrugUnmarshalException;
import com.lannotor.pillpopper.android.util.ElapsedTimer;
import com.lannotor.pillpopper.android.util.EnumMarshaller;
import com.lannotor.pillpopper.android.util.FileStorage;
import com.lannotor.pillpopper.android.util.Pair;
import com.lannotor.pillpopper.android.util.ServerClient;
import com.lannotor.pillpopper.android.util.ApiClient;
import com.lannotor.pillpopper.android.util.SnoozeIntervals;
import com.lannotor.pillpopper.android.view.DialogHelper;
import com.lannotor.pillpopper.android.view.ServerRequests;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.DateUtils;

public class State implements StateUpdateListener {

	/**
	 * getReminderSound returns this name when no sound preference is stored, and setReminderSound
	 * stores it in place of a null argument.
	 */
	public static final String REMINDER_SOUND_DEFAULT = "default";
	public static final String REMINDER_SOUND_NONE = "silence";

	/**
	 * A LocalStorage state registers a listener that recomputes every drug's schedule on each
	 * update, and only it parses legacy bed time and upgrades to GMT times when loaded. Server is
	 * used for the throwaway State parsed from a sync reply, which does neither.
	 */
	public enum StateSource { LocalStorage, Server };
	/**
	 * Persisted through _drugSortOrderMarshaller as the codes "0" to "3", not by declaration
	 * order, so reordering these constants does not change stored values.
	 */
	public enum DrugSortOrder { ByDrugName, ByNextDose, ByPerson, ByDrugType };

	/**
	 * Written to durable external storage by writeBackup and read by readBackup, together with a
	 * backup of cached images.
	 */
	private static final String _BACKUP_FILENAME = "Dosecastbackup.txt";
	/**
	 * Internal save file, read and written by readPersistentState and writePersistentState.
	 * isSubscriptionAdded also rewrites it directly during a sync.
	 */
	private static final String _SAVE_FILENAME = "appstate.txt";
	/**
	 * The periodic timer in startAutomaticSync skips a tick if the last sync finished no more than
	 * this many seconds ago.
	 */
	private static final int _AUTOSYNC_TIME_SEC = 30;
	private static final int _HOLDOFF_TIME_SEC = 5;

	private static long mLastClickTime;
	/**
	 * Compared with DoseCastPreferences.getPatientType in setAlarm; for this patient type setAlarm
	 * neither cancels nor sets an alarm.
	 */
	private static final String outPatient = "OUT_PATIENT";

	public String getDob() {

		// A non-blank date with no '-' is handed to DateUtils.parseUsDate for conversion. A value
		// that already contains a dash, a blank value or null is returned unchanged.
		if(_dob != null && !_dob.trim().equalsIgnoreCase("")){
			if(!_dob.contains("-")){
				return DateUtils.parseUsDate(_dob);
			}
		}


		return _dob;

	}

	public String get_userDoDId() {

		return _userDoDId;

	}

	/**
	 * The parameter is named _userDoDId but is stored as the med friend's value. It reaches disk
	 * only on the next marshal, and no state update is fired.
	 */
	public void set_medFriendDoDId(String _userDoDId, AppContext pillpopperAppContext) {

		StringBuilder builder = new StringBuilder();
		builder.append("inside set_medFriendDoDId, DoDId: ").append(_userDoDId);
		this._medFriendDoDId = _userDoDId;
	}

	/**
	 * Stores the value without calling onStateUpdated, so listeners are not told. The field is
	 * written as "DoDId" on the next local save.
	 */
	public void set_userDoDId(String _userDoDId, AppContext pillpopperAppContext) {

		StringBuilder builder = new StringBuilder();
		builder.append("inside set_userDoDId, DoDId: ").append(_userDoDId);
		this._userDoDId = _userDoDId;
	}


	public String get_medFriendDoDId() {

		return _medFriendDoDId;

	}

	public String getFriendlyName() {
		// trimToNull turns a blank stored name into null, so whitespace-only names make
		// hasFriendlyName false.
		return AppUtils.trimToNull(_preferences.getPreference(_JSON_FRIENDLYNAME));
	}

	public void setFriendlyName(String name) {
		// The name is flagged with setStoredPerDevice, alongside the locale and time zone keys
		// flagged in _updateLocale.
		_preferences.setPreference(_JSON_FRIENDLYNAME, name);
		_preferences.setStoredPerDevice(_JSON_FRIENDLYNAME);
	}

	public boolean hasFriendlyName() {
		return getFriendlyName() != null;
	}

	/**
	 * Guarded by _syncLock. It is true from the moment syncNeeded starts a HoldoffTimer until that
	 * timer's onPostExecute, so any number of change requests in that window collapse into one
	 * sync.
	 */
	private boolean _holdoffTimerRunning = false;

	/**
	 * Guarded by _syncLock. onPostExecute swaps in a fresh list before calling the old one's
	 * callbacks, so each callback fires exactly once.
	 */
	List<OnSyncComplete> _syncCompletionWaiters = new ArrayList<OnSyncComplete>();

	/**
	 * Called on the main thread from ServerTask.onPostExecute, after the sync round has ended and
	 * its in-progress flag is cleared.
	 */
	public interface OnSyncComplete {
		public void onSyncComplete();
	}

	/***
	 * Requests an immediate sync with the server.
	 * 
	 * The client may provide a callback "onSyncComplete", which will be called when syncing is completed.
	 * Note: the callback may be called even if the sync was not completely successful.
	 * 
	 * If a sync is already in progress, another one is scheduled to run after it finishes.
	 * 
	 * @param pillpopperAppContext  Application context
	 * @param initialDownload		Flag indicates whether it is first time download from server
     * @param onSyncComplete 		call back called once the sync has finished
	 */
	public void syncNow(AppContext pillpopperAppContext, boolean initialDownload, OnSyncComplete onSyncComplete) {

		AppLog.log("SYNC: immediate sync requested");
		// The waiter is queued before the sync is attempted. If a sync is already running, the
		// callback fires when that running sync finishes, not after the follow-up sync that this
		// call schedules.
		if (onSyncComplete != null) {
			synchronized (_syncLock) {
				_syncCompletionWaiters.add(onSyncComplete);
			}
		}
		AppLog.log("SYNC: Syncing... inside syncNow, before calling _startOrScheduleSync");
		// The "2" is only a caller tag that shows up in the sync log; "1" marks requests from
		// syncNeeded.
		_startOrScheduleSync(pillpopperAppContext, initialDownload, "2");
	}

	public void syncNeeded(final AppContext pillpopperAppContext) {
		// The decision is made inside the lock, but the task is started after the lock is
		// released, so no AsyncTask work runs while _syncLock is held.
		boolean startTimerNeeded = false;
		synchronized(_syncLock) {
			if (_holdoffTimerRunning) {
				AppLog.log("SYNC: Sync requested - will be rolled into existing request");
			} else {
				AppLog.log("SYNC: Sync requested - will sync in %s seconds", _HOLDOFF_TIME_SEC);
				_holdoffTimerRunning = true;
				startTimerNeeded = true;
			}
		}
		if (startTimerNeeded) {
			// Does no work in the background. Its use is to reach onPostExecute on the main
			// thread, where the flag is cleared and the sync is started.
			final class HoldoffTimer extends AsyncTask<Void, Void, Void> {

				@Override
				protected void onPostExecute(Void result) {
					// The flag is cleared before _startOrScheduleSync, so a change arriving during
					// the sync itself starts a new HoldoffTimer rather than being lost.
					synchronized(_syncLock) {
						AppLog.log("SYNC: Holdoff timer expired; will run sync now");
						_holdoffTimerRunning = false;
					}
					AppLog.log("SYNC: Syncing... inside syncNeeded, before calling _startOrScheduleSync");
					_startOrScheduleSync(pillpopperAppContext, false, "1");
				}

				@Override
				protected Void doInBackground(Void... params) {
					return null;
				}

			}
			// Runs on the thread pool rather than the default serial executor, so it is not queued
			// behind other AsyncTasks such as a running ServerTask.
			new HoldoffTimer().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Set from "androidWriterVersion" when a file is parsed. _maybeUpgradeToGmtTimes shifts
	 * schedules only when this is below _FIRST_WRITER_VERSION_WITH_GMT_TIMES.
	 */
	long _writerVersion;

	private final StateSource _stateSource;
	/**
	 * These three lists are created once in the constructor and never replaced; reset methods
	 * clear them in place. DrugList holds references to the other two.
	 */
	private final EditableStringList<Person> _personList;
	private final DrugTypeList _drugTypeList;
	private final DrugList _drugList;
	private String _sourceId = null;
	private String _accountId = null;
	private String _userIdentifierId = null;

	/**
	 * Of the profile fields below, _medFriendProfileImageBase64, _userPharmacyId,
	 * _userPharmacyName, _countryName, _userFirstName, _userLastName, _userVersion and
	 * _userProfileId are neither written by marshalForLocalStorage nor read by the JSON
	 * constructor, so they exist only in memory.
	 */
	private String _userName = null;
	private String _medFriendUserName = null;
	private String _medFriendUserEmail = null;
	/**
	 * Kept as text. isMedFriendActive treats it as true only for a case-insensitive "true"; null
	 * or any other text reads as false.
	 */
	private String _isMedFriendActive = "false";
	private String _userProfileImageBase64 = null;
	private String _medFriendProfileImageBase64 = null;
	private String _userPharmacyId = null;
	private String _userPharmacyName = null;
	private String _emailId = null;
	private String _mobile = null;
	private String _medFriendMobile = null;
	private String _gender = null;
	private String _zipCode = null;
	private String _countryCode = null;
	private String _countryName = null;
	private String _userProfileImageGuid = null;
	private String _dob = null;
	private String _medFriendDob = null;
	private String _userFirstName=null;
	private String _userDoDId= null;
	private String _medFriendDoDId= null;
	private String _userLastName=null;
	private String _userVersion = null;
	private String _userProfileId = null;
	private String _medFriendUserProfileId = null;
	private String _medFriendCurrentPermissions = null;
	private StateUpdateNotifier _stateUpdateNotifier = new StateUpdateNotifier();
	/**
	 * Parsed from "currentTime"; in a sync reply it is the server's clock, passed with the local
	 * time to each mergeAfterSync call.
	 */
	private PillpopperTime _serverTime = null;
	private PillpopperTime _writeTime = null;
	private PillpopperTime _created = null;
	private PillpopperTime _expires = null;
	/**
	 * Field initializers run in textual order, so _preferences already exists when BedTime is
	 * built on it. Bed time is therefore stored, synced and merged as ordinary preferences.
	 */
	private final Preferences _preferences = new Preferences(this);
	private final BedTime _bedTime = new BedTime(_preferences);
	/**
	 * Created lazily by setAlarm and then reused, so each call cancels the same PendingIntent it
	 * set before. This leaves at most one dose alarm outstanding per State.
	 */
	private AlarmManager _alarmManager = null;
	private PendingIntent _alarmSendingIntent = null;
	private Intent _alarmReceivingIntent = null;
	/**
	 * Chosen by edition in the constructor; it is the value getPrivacyMode returns when no privacy
	 * preference is stored.
	 */
	private boolean _privacyModeDefault = false;
	/**
	 * UI selections kept only in memory; they are never marshalled.
	 */
	private HomeActivity2.HomeSection _selectedHomeFragment = HomeActivity2.HomeSection.SCHEDULE;
	private PillpopperDay _scheduleViewDay = PillpopperDay.today();
	/**
	 * Starts empty and is replaced, not mutated, by setGroupMembership, except for resetGroupList
	 * which clears it in place.
	 */
	private GroupList _groupMembership = new GroupList();

	/**
	 * Maps each sort order to its stored code. getDrugSortOrder falls back to ByNextDose when the
	 * preference is missing.
	 */
	private static final EnumMarshaller<DrugSortOrder> _drugSortOrderMarshaller = new EnumMarshaller<DrugSortOrder>(
			Arrays.asList(
					new Pair<DrugSortOrder, String>(DrugSortOrder.ByNextDose, "0"),
					new Pair<DrugSortOrder, String>(DrugSortOrder.ByPerson, "1"),
					new Pair<DrugSortOrder, String>(DrugSortOrder.ByDrugName, "2"),
					new Pair<DrugSortOrder, String>(DrugSortOrder.ByDrugType, "3")
			)
	);

	
	/**
	 * Guards _syncInProgress, _anotherSyncNeeded, _syncCompletionWaiters and _holdoffTimerRunning.
	 * _lastSync is also written under it at the end of each sync.
	 */
	private Object _syncLock = new Object();
	private boolean _syncInProgress = false;
	/**
	 * Set when a request arrives during a running sync. onPostExecute reads and clears it, and
	 * starts at most one follow-up sync however many requests came in.
	 */
	private boolean _anotherSyncNeeded = false;
	private PillpopperTime _lastSync = null;
	/**
	 * ServerTask declares its own imageSyncRequests and _server fields, so code inside the task
	 * uses those copies, not these.
	 */
	DrugList.ImageSyncRequests imageSyncRequests = null;
	ServerClient _server = null;


	public static int describeSortOrder(DrugSortOrder sortOrder) {
		// Returns a string resource id for display, not text; any value not listed maps to the
		// generic default label.
		switch (sortOrder) {
			case ByNextDose:	return R.string.sort_by_next_dose;
			case ByPerson:		return R.string.sort_by_person;
			case ByDrugName:	return R.string.sort_by_drug_name;
			case ByDrugType:	return R.string.sort_by_drug_type;
			default:			return R.string.sort_order_default;
		}
	}
	
	// Attributes for cached state files
	private static final String _JSON_WRITE_TIME = "writeTime";
	/**
	 * Every save writes _CURRENT_WRITER_VERSION here. Files from writers below 2 stored local
	 * times that _maybeUpgradeToGmtTimes converts on load.
	 */
	private static final String _JSON_ANDROID_WRITER_VERSION = "androidWriterVersion";
	private final static int _CURRENT_WRITER_VERSION = 2;
	private final static int _FIRST_WRITER_VERSION_WITH_GMT_TIMES = 2;

	// Attributes for state and backup files
	private static final String _JSON_ACCOUNT_ID = "userId";
	private static final String _JSON_IS_MEDFRIEND_ACTIVE = "isMedFriendActive";
	private static final String _JSON_USER_FIRST_NAME = "userFirstName";
	private static final String _JSON_USER_LAST_NAME = "userLastName";
	private static final String _JSON_USER_NAME = "userName";
	private static final String _JSON_MEDFRIEND_USER_NAME = "medFriendUserName";
	private static final String _JSON_MEDFRIEND_USER_EMAIL = "medFriendUserEmail";
	private static final String _JSON_MEDFRIEND_CURRENT_PERMISSIONS = "medFriendCurrentPermissions";
	private static final String _JSON_MEDFRIEND_USER_PROFILE_ID = "medFriendUserProfileId";
	private static final String _JSON_MEDFRIEND_PROFILE_IMAGE_BASE64 = "medFriendProfileImageBase64";
	private static final String _JSON_USER_PROFILE_IMAGE_BASE64 = "userProfileImageBase64";
	private static final String _JSON_EMAIL_ID = "emailId";
	private static final String _JSON_MOBILE = "mobile";
	private static final String _JSON_MEDFRIEND_MOBILE = "medFriendMobile";
    private static final String _JSON_GENDER = "gender";
	private static final String _JSON_ZIPCODE= "zipCode";
	private static final String _JSON_COUNTRY_CODE = "countryCode";
	private static final String _JSON_DOD_ID = "DoDId";
	private static final String _JSON_MEDFRIEND_DOD_ID = "medFriend_DoDId";
	private static final String _DOB= "dob";
	private static final String _JSON_MEDFRIEND_DOB= "medFriendDob";
	private static final String _JSON_USER_PROFILE_IMAGE= "profileImage";
	private static final String _JSON_SOURCE_ID = "sourceId";
	private static final String _JSON_SERVER_TIME = "currentTime";
	private static final String _JSON_CREATED = "created";
	private static final String _JSON_EXPIRES = "expires";
	private static final String _JSON_FRIENDLYNAME = "friendlyName";
	private static final String _JSON_NOTIFICATION_NONCE = "notificationNonce";
	private static final String _JSON_LAST_MANAGED_SYNC = "lastManagedUpdate";
	private static final String _JSON_CLIENT_ANDROID_VERSION_CODE = "androidAppVersionCode";
	private static final String _JSON_CLIENT_VERSION = "clientVersion";
	private static final String _JSON_OS_VERSION = "osVersion";
	private static final String _JSON_DEVICE_NAME = "deviceName";
	private static final String _JSON_LANGUAGE = "language";
	private static final String _JSON_POSTPONES_DISPLAYED = "postponesDisplayed";
	/**
	 * Passed to EditableStringList as its base key, which it uses when parsing and marshalling the
	 * person names.
	 */
	private static final String _JSON_PERSON_LIST_BASE = "personNames";
	private static String _JSON_MEMBERSHIP_LIST = "groupMembership";
	private static final String _JSON_LATE_DOSE_THRESHOLD = "lateDosePeriodSecs";
	private static final String _JSON_SECONDARY_REMINDER_INTERVAL = "secondaryReminderPeriodSecs";
	private static final String _JSON_CONTINUOUS_REMINDERS = "continuousReminders";
	private static final String _JSON_DRUG_SORT_ORDER = "drugSortOrder";
	private static final String _JSON_TIMEZONE_SHIFTING = "timeZoneShifting";
	private static final String _JSON_SHOW_TimeZoneShifting = "isTimeZoneShifting";
	private static final String _JSON_LAST_DST_CHANGE_TIME = "lastDSTChangeTime";
	private static final String _JSON_SHOW_ARCHIVED = "archivedDrugsDisplayed";
	private static final String _JSON_PRIVACY_MODE = "privacyMode";
	private static final String _JSON_SHOW_IMAGES = "showImages";
	private static final String _JSON_EARLY_DOSE_WARNING = "earlyDoseWarning";
	private static final String _JSON_SHOW_ACTION_IN_NOTIFICATION = "showActionInNotification";
	private static final String _JSON_REMINDER_VIBRATION = "reminderVibration";
	private static final String _JSON_REMINDER_SOUND_FILENAME = "androidReminderSoundFilename";
	private static final String _JSON_DETACHED_WARNING = "wasDetached";
	private static final String _JSON_DOSE_HISTORY_DAYS = "doseHistoryDays";
	/**
	 * These three time zone keys hold the zone the schedules were last aligned to.
	 * _setToLocalTimezone writes them, and timeZoneShift_isNeeded and maybeShiftForDST compare
	 * them with the device's current zone.
	 */
	private static final String _JSON_TZ_NAME = "tz_name";
	private static final String _JSON_TZ_SECS = "tz_secs";
	private static final String _JSON_TZ_IS_DST = "tz_is_dst";

	/***
	 * Creates an empty state backed by local storage
	 * @param pillpopperAppContext application context
	 */
	public State(AppContext pillpopperAppContext) {
		// Used for a fresh, empty state; it gets the schedule recompute listener that every
		// LocalStorage state has.
		this(StateSource.LocalStorage, pillpopperAppContext);
	}

	/***
	 * Creates an empty state
	 * 
	 * @param stateSource		State source either server or local file system
	 * @param pillpopperAppContext		Instance of application context
	 */
	public State(StateSource stateSource, AppContext pillpopperAppContext) {
		// Only local states get the recompute listener, so parsing a server reply does not compute
		// dose events or log missed doses for that copy.
		_stateSource = stateSource;
		if (stateSource == StateSource.LocalStorage) {
			_stateUpdateNotifier.registerStateUpdatedListener(new StateUpdateListener() {

				@Override
				public void onStateUpdated() {
					recomputeSchedule();					
				}
				
			});
		}
		_personList = new EditableStringList<Person>(_JSON_PERSON_LIST_BASE, R.string.person_list_title, R.string.person_list_item, this, Person.class);
		// The drug type list must exist before the drug list, because DrugList is built with
		// references to both it and the person list.
		_drugTypeList = new DrugTypeList(pillpopperAppContext.getEdition(), pillpopperAppContext.getDefaultDrugTypes(), this);
		_drugList = new DrugList(this, _drugTypeList, _personList);

		// Privacy mode defaults on for the KP edition
		switch(pillpopperAppContext.getEdition()) {
		case KP:
			_privacyModeDefault = true;
			break;
		default:
			_privacyModeDefault = false;
			break;
		}

		// Handle locale-specific changes to state
		_updateLocale(pillpopperAppContext);
		// In the JSON constructor these current-zone values are written before the file's
		// preferences are parsed by _preferences.parse.
		_setToLocalTimezone(TimeZone.getDefault());
	}

	/***
	 * Parses JSON state file and updates the state
	 * 
	 * @param stateSource	State source
	 * @param jsonState		Instance of JSON object
	 * @param pillpopperAppContext	Instance of application context
	 * @param historyDatabase	Instance of History Database
	 * @throws DrugUnmarshalException	Drug unmarshal exception
	 */
	public State(StateSource stateSource, JSONObject jsonState, AppContext pillpopperAppContext, HistoryDatabase historyDatabase) throws DrugUnmarshalException {
		this(stateSource, pillpopperAppContext);
		// A null JSON block is not an error: the caller gets the empty state built by the chained
		// constructor.
		if (jsonState == null) {
			AppLog.log("Warning: null state block when reading state");
			return;
		}
		// All fields are set while updates are deferred. The stateUpdated and resumeUpdates pair
		// at the end gives listeners one notification covering the whole load.
		_stateUpdateNotifier.deferUpdates();
		try {
			_preferences.parse(jsonState);
			// A file written by marshalForLocalStorage carries _CURRENT_WRITER_VERSION here.
			_writerVersion = AppUtils.optPositiveLong(jsonState, _JSON_ANDROID_WRITER_VERSION);
			_serverTime = PillpopperTime.parseJSON(jsonState, _JSON_SERVER_TIME);
			_writeTime = PillpopperTime.parseJSON(jsonState, _JSON_WRITE_TIME);
			_created = PillpopperTime.parseJSON(jsonState, _JSON_CREATED);
			_expires = PillpopperTime.parseJSON(jsonState, _JSON_EXPIRES);
			_accountId = AppUtils.optTrimmedString(jsonState, _JSON_ACCOUNT_ID);
			_medFriendMobile = AppUtils.optTrimmedString(jsonState, _JSON_MEDFRIEND_MOBILE);
			_medFriendUserProfileId = AppUtils.optTrimmedString(jsonState, _JSON_MEDFRIEND_USER_PROFILE_ID);
			_medFriendCurrentPermissions = AppUtils.optTrimmedString(jsonState, _JSON_MEDFRIEND_CURRENT_PERMISSIONS);
			_medFriendUserName = AppUtils.optTrimmedString(jsonState, _JSON_MEDFRIEND_USER_NAME);
			_medFriendUserEmail = AppUtils.optTrimmedString(jsonState, _JSON_MEDFRIEND_USER_EMAIL);
			_sourceId = AppUtils.optTrimmedString(jsonState, _JSON_SOURCE_ID);
			_isMedFriendActive = AppUtils.optTrimmedString(jsonState, _JSON_IS_MEDFRIEND_ACTIVE);

			// People and drug types are parsed before the drug list, which was constructed over
			// them.
			_personList.parse(jsonState, _preferences);
			_drugTypeList.parse(jsonState, _preferences);
			_drugList.parse(stateSource, jsonState, historyDatabase, pillpopperAppContext.getAndroidContext());

			_userProfileImageGuid = AppUtils.optTrimmedString(jsonState, _JSON_USER_PROFILE_IMAGE);
			_medFriendDob = AppUtils.optTrimmedString(jsonState, _JSON_MEDFRIEND_DOB);
			_medFriendDoDId = AppUtils.optTrimmedString(jsonState, _JSON_MEDFRIEND_DOD_ID);
			_userName = AppUtils.optTrimmedString(jsonState, _JSON_USER_NAME);
			_userProfileImageBase64 = AppUtils.optTrimmedString(jsonState, _JSON_USER_PROFILE_IMAGE_BASE64);
			_userProfileImageGuid = AppUtils.optTrimmedString(jsonState, _JSON_USER_PROFILE_IMAGE);
			_dob = AppUtils.optTrimmedString(jsonState, _DOB);
			_emailId  = AppUtils.optTrimmedString(jsonState, _JSON_EMAIL_ID);
			_mobile  = AppUtils.optTrimmedString(jsonState, _JSON_MOBILE);
			_gender = AppUtils.optTrimmedString(jsonState, _JSON_GENDER);
			_zipCode = AppUtils.optTrimmedString(jsonState, _JSON_ZIPCODE);
			_countryCode = AppUtils.optTrimmedString(jsonState, _JSON_COUNTRY_CODE);
			_userDoDId =AppUtils.optTrimmedString(jsonState,_JSON_DOD_ID);
			// Goes through setGroupMembership, so an equal list changes nothing. A different list
			// fires onStateUpdated, which the deferral holds back until the end.
			setGroupMembership(GroupList.parseJSONMembership(jsonState));

			// Legacy bed time and the GMT upgrade apply only to files read from storage; a server
			// reply's times are taken as they come.
			if (stateSource == StateSource.LocalStorage) {
				_bedTime.parseLegacyJson(jsonState);
				_maybeUpgradeToGmtTimes();
			}

		} catch(JSONException e) {
			// The JSONException text and stack trace are wrapped so callers such as
			// readPersistentState and the sync task deal with a single exception type.
			throw new DrugUnmarshalException(String.format(
					"Model_State: error parsing json state block: %s\n%s",
					e.toString(), Log.getStackTraceString(e)));
		}
		// Marking the state updated and then resuming lets each listener (for local states,
		// recomputeSchedule) run once after all fields are in place.
		_stateUpdateNotifier.stateUpdated();
		_stateUpdateNotifier.resumeUpdates();
	}

	/***
	 * This method returns the earliest alarm time
	 * 
	 * @return PillpopperTime		Return earliest alarm time
	 */
	public PillpopperTime getEarliestAlarm() {
		// Scans only active drugs and returns null when none has an alarm. With alarms at 08:00
		// and 07:30 the result is 07:30; because before() is strict, a tie keeps the first drug's
		// time.
		PillpopperTime earliest = null;
		for (Drug drug : _drugList.getActive()) {
			PillpopperTime alarm = drug.getNextAlarmTime();
			if (alarm != null && (earliest == null || alarm.before(earliest))) {
				earliest = alarm;
			}
		}
		return earliest;
	}

	/***
	 * This method returns True or False based on registration status
	 * @param sContext
	 */
	public boolean isRegistered(BaseActivity sContext) {
		// When no account id is set, it is filled in from the logged-in id in DoseCastPreferences
		// and kept. Later getAccountId calls then return it, and sync is no longer postponed for
		// lack of an account.
		if (_accountId == null)  {
			_accountId = DoseCastPreferences.getInstance(sContext).getLoggedInAccountId();
		}
		// An id made only of whitespace counts as unregistered.
		return (_accountId !=null && !_accountId.trim().equalsIgnoreCase(""));
	}

	// ------------- Conversion from JSON  ----------------

	private void _maybeUpgradeToGmtTimes() {
		// Files at version 2 or above already hold GMT times and are left alone. _writerVersion is
		// not raised here; the next save writes version 2, so the shift is not applied again.
		if (_writerVersion >= _FIRST_WRITER_VERSION_WITH_GMT_TIMES) {
			return;
		}

		TimeZone tz = TimeZone.getDefault();
		AppLog.log("Switching format of parsed state to GMT times -- %d hours", AppUtils.timezoneOffsetSeconds(tz) / 3600);
		// Every schedule moves by minus the device's current offset. For an offset of 3600 s,
		// schedules move by -3600 s. The zone used is the device's zone at load time.
		getDrugList().adjustAllSchedules(-AppUtils.timezoneOffsetSeconds(tz));
	}

	/***
	 * This method should be called to write the json state into file system.
	 * 
	 * @param jsonWriter	Instance of Json writer
	 * @param historyDatabase	Instance of history database
	 * @throws IOException	IO exception
	 */
	public void marshalForLocalStorage(JsonWriter jsonWriter, HistoryDatabase historyDatabase)
			throws IOException {
		// Deferral keeps marshalling side effects from firing listeners in the middle of the
		// write.
		_stateUpdateNotifier.deferUpdates();
		// The deferral is ended even when a write fails, or later updates would never be heard.
		try {
		jsonWriter.beginObject();

		// The writer version is written first, with a fresh writeTime, so every saved file says
		// which time format it uses and when it was written.
		AppUtils.writeOptionalLong(jsonWriter, _JSON_ANDROID_WRITER_VERSION, _CURRENT_WRITER_VERSION);
		PillpopperTime.marshal(jsonWriter, _JSON_CREATED, _created);
		PillpopperTime.marshal(jsonWriter, _JSON_EXPIRES, _expires);
		PillpopperTime.marshal(jsonWriter, _JSON_WRITE_TIME, PillpopperTime.now());

		AppUtils.writeOptionalString(jsonWriter, _JSON_MEDFRIEND_USER_PROFILE_ID, _medFriendUserProfileId);
		AppUtils.writeOptionalString(jsonWriter, _JSON_MEDFRIEND_CURRENT_PERMISSIONS, _medFriendCurrentPermissions);
		AppUtils.writeOptionalString(jsonWriter, _JSON_MEDFRIEND_USER_NAME, _medFriendUserName);
		AppUtils.writeOptionalString(jsonWriter, _JSON_MEDFRIEND_USER_EMAIL, _medFriendUserEmail);
		AppUtils.writeOptionalString(jsonWriter, _JSON_ACCOUNT_ID, _accountId);
		AppUtils.writeOptionalString(jsonWriter, _JSON_IS_MEDFRIEND_ACTIVE, _isMedFriendActive);
		AppUtils.writeOptionalString(jsonWriter,_JSON_MEDFRIEND_MOBILE, _medFriendMobile);
		AppUtils.writeOptionalString(jsonWriter,_JSON_MEDFRIEND_DOB, _medFriendDob);
		AppUtils.writeOptionalString(jsonWriter,_JSON_MEDFRIEND_DOD_ID, _medFriendDoDId);
		AppUtils.writeOptionalString(jsonWriter,_JSON_USER_NAME, _userName);
		AppUtils.writeOptionalString(jsonWriter,_JSON_USER_PROFILE_IMAGE, _userProfileImageGuid);
		AppUtils.writeOptionalString(jsonWriter,_JSON_USER_PROFILE_IMAGE_BASE64, _userProfileImageBase64);
		AppUtils.writeOptionalString(jsonWriter,_JSON_EMAIL_ID, _emailId);
		AppUtils.writeOptionalString(jsonWriter,_JSON_MOBILE, _mobile);
		AppUtils.writeOptionalString(jsonWriter,_JSON_ZIPCODE, _zipCode);
		AppUtils.writeOptionalString(jsonWriter,_JSON_COUNTRY_CODE, _countryCode);
		AppUtils.writeOptionalString(jsonWriter,_JSON_DOD_ID, _userDoDId);
		AppUtils.writeOptionalString(jsonWriter,_DOB, _dob);
		AppUtils.writeOptionalString(jsonWriter,_JSON_GENDER, _gender);
		AppUtils.writeOptionalString(jsonWriter,_JSON_SOURCE_ID, _sourceId);

		// A save to the internal file passes the history database and uses LocalSaveToDatabase
		// mode. Backups pass null and write drugs in CreateDrug mode.
		if (historyDatabase != null) {
			_drugList.marshal(jsonWriter, Drug.MarshalMode.LocalSaveToDatabase, historyDatabase);
		} else {
			_drugList.marshal(jsonWriter, Drug.MarshalMode.CreateDrug, null);
		}
		// People and drug types are written by one marshalAll call over both lists.
		EditableStringList.marshalAll(jsonWriter, Arrays.asList(_personList, _drugTypeList.getMarshallableStringList()));
		_groupMembership.marshal(jsonWriter);

		try {
			// Preferences, including bed time, are written in Sync mode only when
			// DrugListActivityBase.isOutPatient is false. The catch writes them in the same mode
			// if that path throws.
			if (!DrugListActivityBase.isOutPatient)
					_preferences.marshal(jsonWriter, Preferences.MarshalMode.Sync);
		} catch (Exception e) {
			_preferences.marshal(jsonWriter, Preferences.MarshalMode.Sync);
		}
		jsonWriter.endObject();
		} finally {
		_stateUpdateNotifier.cancelAndResumeUpdates();
		}
	}


	private void _updateLocale(AppContext pillpopperAppContext) {
		// Distill a simple notion of client version
		_preferences.setPreference(_JSON_LANGUAGE, Locale.getDefault().toString());
		_preferences.setPreference(_JSON_OS_VERSION, Build.VERSION.SDK);
		_preferences.setPreference(_JSON_DEVICE_NAME, "android");

		_preferences.setPreference(_JSON_CLIENT_VERSION, pillpopperAppContext.getClientVersion());
		_preferences.setLong(_JSON_CLIENT_ANDROID_VERSION_CODE, pillpopperAppContext.getVersionCode());

		// These keys, and the three time zone keys that _setToLocalTimezone fills in next, are
		// flagged with setStoredPerDevice.
		_preferences.setStoredPerDevice(_JSON_LANGUAGE);
		_preferences.setStoredPerDevice(_JSON_OS_VERSION);
		_preferences.setStoredPerDevice(_JSON_DEVICE_NAME);
		_preferences.setStoredPerDevice(_JSON_CLIENT_VERSION);
		_preferences.setStoredPerDevice(_JSON_CLIENT_ANDROID_VERSION_CODE);
		_preferences.setStoredPerDevice(_JSON_TZ_NAME);
		_preferences.setStoredPerDevice(_JSON_TZ_SECS);
		_preferences.setStoredPerDevice(_JSON_TZ_IS_DST);
	}

	/***
	 * This method should be called to recompute schedule and log missed dose
	 * 
	 */

	public void recomputeSchedule() {
		if (AppContext.isDebugMode()) {
			AppLog.log("computing dose schedule:\n%s", AppUtils.stackTraceString());			
		}
		// One "now" is taken for the whole pass, so every drug's dose events are computed against
		// the same instant.
		PillpopperTime now = PillpopperTime.now();
		ElapsedTimer timer = new ElapsedTimer("compute schedules and log missed doses");
		// Covers every drug from getAll, using the shared bed time and the secondary reminder
		// period. Dose events are computed before missed doses are logged from them.
		for (Drug drug : getDrugList().getAll()) {
			drug.computeDoseEvents(now, getBedTime(), getSecondaryReminderPeriodSecs());
			drug.logMissedDosesNow();
		}
		timer.logElapsedTime(50);
	}

	/***
	 * This method should be called to set up next set of drug alarms
	 * 
	 * @param context Application Context
	 */
	public void setAlarm(Context context) {
		try {
			// For the outpatient patient type the whole method does nothing, including the cancel
			// below.
			DoseCastPreferences doseCastPreferences = new DoseCastPreferences(context);
			if (!doseCastPreferences.getPatientType().
					equals(outPatient)) {
				if (_alarmManager == null) {
					_alarmManager = (AlarmManager) context
							.getSystemService(Context.ALARM_SERVICE);
				}
				if (_alarmReceivingIntent == null) {
					_alarmReceivingIntent = new Intent(context, DoseAlarmHandler.class);
				}
				if (_alarmSendingIntent == null) {
					_alarmSendingIntent = PendingIntent.getBroadcast(context, 0,
							_alarmReceivingIntent, PendingIntent.FLAG_IMMUTABLE);
				}
				// Cancels before looking up the next time, so a stale alarm is removed even when
				// no drug needs one.
				_alarmManager.cancel(_alarmSendingIntent);
				PillpopperTime nextAlarmTime = getEarliestAlarm();
				if (nextAlarmTime != null) {
					AppLog.log("setting alarm for %s",
							PillpopperTime.getDebugString(nextAlarmTime));
					// From API level S on, exact alarms need the user's permission. Without it a
					// dialog is shown and no alarm is set, while the old one stays cancelled.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
						if (_alarmManager.canScheduleExactAlarms()) {
							// getGmtSeconds is in seconds and AlarmManager wants epoch
							// milliseconds, so 86,400 s becomes 86,400,000 ms. RTC_WAKEUP with
							// allow-while-idle wakes the device even in idle mode.
							_alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, nextAlarmTime.getGmtSeconds() * 1000,
									_alarmSendingIntent);
						} else {
							showAlarmPermissionExplanation(context);
						}
					} else {
						_alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, nextAlarmTime.getGmtSeconds() * 1000,
								_alarmSendingIntent);
					}
				} else {
					AppLog.log("not setting alarm; no reminders");
				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows a dialog whose OK button opens the exact-alarm settings screen. FLAG_ACTIVITY_NEW_TASK
	 * lets this work from a non-activity context. If the dialog cannot be built or shown, for
	 * example because the context cannot host a window, the catch opens the settings screen
	 * directly.
	 */
	@RequiresApi(api = Build.VERSION_CODES.S)
	private void showAlarmPermissionExplanation(Context context) {

		try{
			AlertDialog builder = new AlertDialog.Builder(context, R.style.alert_dialog_theme).
					setTitle("Alarm / Reminder Permission Needed")
					.setMessage("Permission is needed to receive alarm / reminder on your device.")
					.setPositiveButton("OK", (dialogInterface, i) -> {
						try{
							Intent intent = new Intent(android.provider.Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						}catch (Exception e){
							e.printStackTrace();
						}

					})
					.setNegativeButton("Cancel", (dialogInterface, i) -> {
						dialogInterface.dismiss();
					})
					.create();

			builder.show();
		}catch (Exception e){
			e.printStackTrace();
			Intent intent = new Intent(android.provider.Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}

	}

	/**
	 * Checks whether a sync may start. It drops the request when this State is no longer the app's
	 * current one or has no account yet. If a sync is running, it only sets _anotherSyncNeeded;
	 * otherwise it calls _doSync.
	 */
	private void _startOrScheduleSync(AppContext pillpopperAppContext, boolean initialDownload, String callerTag) {

		AppLog.log("SYNC: Syncing... inside _startOrScheduleSync, initialDownload = "+initialDownload+" "+callerTag);

		// Comparing by identity ignores a State that has been replaced, for example after a reload
		// or logout, so a stale copy never syncs.
		if (pillpopperAppContext.getState() != this) {
			AppLog.log("SYNC: state no longer current; cancelled");
			return;
		}
		if (getAccountId() == null) {
			AppLog.log("SYNC: postponed; no account");
			return;			
		}
		
		boolean shouldSync = false;
		
		synchronized(_syncLock) {
			if (_syncInProgress) {
				AppLog.log("SYNC: Sync requested while one in progress; will schedule one instead");
				_anotherSyncNeeded = true;
			} else {
				shouldSync = true;
			}
		}

		// _doSync is called outside the lock; it sets _syncInProgress itself.
		if (shouldSync) {
			AppLog.log("SYNC: Syncing... before calling _doSync");
			_doSync(pillpopperAppContext, initialDownload);
		}
	}
	
	/**
	 * Marks a sync as in progress and runs one ServerTask. onPreExecute builds and marshals the
	 * request on the main thread. doInBackground uploads images, sends the request, parses the
	 * reply and downloads images. onPostExecute merges the reply, clears the flag, notifies
	 * waiters and starts any pending follow-up sync.
	 */
	private void _doSync(final AppContext pillpopperAppContext, final boolean _initialDownload) {
		if (_syncInProgress) {
			AppLog.log("SYNC: ERROR: Trying to start sync while it's already in progress! Should never happen!");
			return;
		}
		
		// Set before the task exists, so a request arriving during onPreExecute is already turned
		// into a follow-up.
		_syncInProgress = true;

		// One sync round trip. Its fields carry the request, the server client and the image work
		// from onPreExecute through doInBackground to onPostExecute.
		final class ServerTask extends AsyncTask<Void, Void, State> {
			/**
			 * Left null when the server client or the marshalling fails. doInBackground then skips
			 * all network work and returns null.
			 */
			ServerClient.ServerRequest _jsonRequest = null;
			ServerClient _server;
			/**
			 * Filled in doInBackground with each image upload that succeeded, then handed to
			 * setImagesSuccessfullyTransmitted after the merge.
			 */
			List<Drug.ImageSyncRequest> imagesSuccessfullyTransmitted = new ArrayList();
			DrugList.ImageSyncRequests imageSyncRequests;
			// May be forced to true in onPreExecute when a full sync is pending
			boolean initialDownload = _initialDownload;

			/**
			 * Calls onSuccess at once if DoseCastPreferences reports a valid session. Otherwise it
			 * signs in again with the last email through a Completable, and errors go to
			 * handleCognitoError. With no stored email the user is logged out to the landing
			 * screen.
			 */
			public void getCognitoSession(BaseActivity activity, ServerRequests.RegistrationCallback registrationCallbacks) {
				DoseCastPreferences preferences = new DoseCastPreferences(activity);
				if (preferences.hasValidSession()) {
					registrationCallbacks.onSuccess("");
					return;
				}
				if (preferences.getLastEmail() != null && !preferences.getLastEmail().trim().equalsIgnoreCase("")) {
					Completable.create(emitter -> refreshCognitoSession(activity, preferences, emitter))
							.subscribe(() -> registrationCallbacks.onSuccess(""),
									error -> handleCognitoError(activity, error));
				} else {
					AppUtils.logoutToLanding(activity);
				}
			}

			/**
			 * Signs in with the stored email. On success the access token's JWT is placed in
			 * ApiClient.authToken and in preferences, and the emitter completes. A request for
			 * credentials logs the user out. onFailure passes the exception to the emitter's error
			 * path.
			 */
			private void refreshCognitoSession(BaseActivity activity, DoseCastPreferences preferences, CompletableEmitter emitter) {
				CognitoAuthManager.getInstance(activity).signIn(preferences.getLastEmail(), new AuthenticationHandler() {

					@Override
					public void onSuccess(CognitoUserSession userSession, CognitoDevice newDevice) {
						String token = ApiClient.authToken = userSession.getAccessToken().getJWTToken();
						preferences.setJwtAccessToken(token);
						new StringBuilder().append("AUTHORIZATION_HEADER (after): ")
								.append(ApiClient.authToken);
						new StringBuilder().append("AUTHORIZATION, refreshToken: ").append(userSession.getRefreshToken().getToken());
						new StringBuilder().append("AUTHORIZATION TOKEN ACCESSTOKEN EXPIRATION: ")
								.append(userSession.getAccessToken().getExpiration());
						new StringBuilder().append("AUTHORIZATION TOKEN IDTOKEN EXPIRATION: ")
								.append(userSession.getIdToken().getExpiration());
						emitter.onComplete();
					}

					@Override
					public void authenticationChallenge(ChallengeContinuation continuation) {}

					@Override
					public void getAuthenticationDetails(AuthenticationContinuation authenticationContinuation,
							String userId) {
						AppUtils.logoutToLanding(activity);
					}

					@Override
					public void getMFACode(MultiFactorAuthenticationContinuation multiFactorAuthenticationContinuation) {}

					@Override
					public void onFailure(Exception exception) {
						emitter.onError(exception);
					}
				});
			}

			/**
			 * A missing user logs out at once. Service and internal errors show their message
			 * first and log out once it is confirmed. Other error types are ignored.
			 */
			private void handleCognitoError(BaseActivity activity, Throwable error) {
				if (error instanceof UserNotFoundException) {
					AppUtils.logoutToLanding(activity);
				} else if (error instanceof AmazonServiceException) {
					DialogHelper.showAlert(activity, ((AmazonServiceException) error).getErrorMessage(), new DialogHelper.ConfirmedListener() {
						@Override
						public void onConfirmed() {
							AppUtils.logoutToLanding(activity);
						}
					});
				} else if (error instanceof CognitoInternalErrorException) {
					DialogHelper.showAlert(activity, error.getMessage(), new DialogHelper.ConfirmedListener() {
						@Override
						public void onConfirmed() {
							AppUtils.logoutToLanding(activity);
						}
					});
				}
			}
			
			@Override
			protected void onPreExecute() {
				// Runs on the main thread, so marshalling reads the live model without racing the
				// UI that edits it.
				try {
					try {
						_server = ServerClient.getInstanceForContext(pillpopperAppContext);
					} catch (ServerClient.ServerException e) {
						AppLog.log("SYNC: couldn't get server instance: %s", e.getMessage());
						return;
					}

					// The full-download flag chooses the ServerRequest constructor here and
					// verbose execution later.
					if (initialDownload) {
						_jsonRequest = _server.new ServerRequest(true);
					} else {
						_jsonRequest = _server.new ServerRequest();
					}

					AppLog.log("SYNC: marshalling");
					AppLog.log("SYNC: initialDownload: "+initialDownload);
					AppLog.log("SYNC: userID: "+State.this.getAccountId());
					// The local lists, preferences and drugs go into the request body first; the
					// action, sync flag, protocol and token fields follow in the same JSON object.
					_marshalForSync(_jsonRequest.getJsonWriter(), initialDownload);
					DoseCastPreferences preferences=new DoseCastPreferences(pillpopperAppContext.getAndroidContext());
					AppUtils.writeOptionalString(_jsonRequest.getJsonWriter(), "action", "Sync");
					// This check comes after the request was built and marshalled. A pending
					// post-logout download therefore changes only the "Sync" field and the later
					// choice of executeRequestVerbose. The preference is cleared so only one sync
					// gets it.
					if(preferences.isInitialDownloadAfterClientLogout()){
						initialDownload = true;
						preferences.setInitialDownloadAfterClientLogout(false);
					}
					AppUtils.writeOptionalString(_jsonRequest.getJsonWriter(), "Sync", Preference.jsonBooleanString(initialDownload));
					// syncProtocol is always 2.
					AppUtils.writeOptionalLong(_jsonRequest.getJsonWriter(), "syncProtocol", 2);
					// technicianId is sent only when the stored value is not empty.
					if(!preferences.getTechnicianId().equals(""))
						AppUtils.writeOptionalString(_jsonRequest.getJsonWriter(),"technicianId",preferences.getTechnicianId());


					// A final copy is captured so the asynchronous token callback below writes to
					// this request even though the field may be set to null by the catch.
					final ServerClient.ServerRequest jsonRequest = _jsonRequest;
					// The stored token (onNewToken keeps it) goes with every sync; the callback
					// below adds only a token that differs from it.
					final String storedToken = preferences.getFcmToken();
					// With an empty stored token no token field is sent now; the callback may
					// still add one if it arrives before the request is closed.
					if (!storedToken.equals(""))
						AppUtils.writeOptionalString(jsonRequest.getJsonWriter(), "fcmNotificationToken", storedToken);

					// The token callback runs later, on the main thread. It saves the new token,
					// then under the request's monitor appends it only if the request is still
					// open and the token differs from storedToken, which avoids sending the same
					// key twice.
					FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
						@Override
						public void onComplete(@NonNull Task<String> task) {

							try {

								if (!task.isSuccessful()) {
									return;
								}

								// Get new FCM registration token
								String token = task.getResult();

								if(preferences !=null)
									preferences.setFcmToken(token);
								synchronized (jsonRequest) {
								if(!jsonRequest.isClosed() && preferences !=null && !preferences.getFcmToken().equals("") && !preferences.getFcmToken().equals(storedToken)){

									try {
										AppUtils.writeOptionalString(jsonRequest.getJsonWriter(), "fcmNotificationToken", preferences.getFcmToken());
									} catch (IOException e) {
										e.printStackTrace();
									}

								}
								// Whichever runs first, this callback or doInBackground, closes
								// the request under the same monitor; the other sees isClosed and
								// skips it.
								if(!jsonRequest.isClosed())
									jsonRequest.close();
								}


							}catch (Exception e){
								e.printStackTrace();
							}
						}
					});

					// The image work list is taken from the local drugs here, on the main thread,
					// before the background phase uses it.
					imageSyncRequests = getDrugList().getImageSyncRequests(pillpopperAppContext.getAndroidContext());

				} catch (IOException e) {
					AppLog.log("SYNC: couldn't marshal request!");
					if (_jsonRequest != null) {
						try {
							_jsonRequest.close();
						} catch (IOException e1) {
							AppLog.log("SYNC: Couldn't close json request after exception: %s", e.getMessage());
						}
						_jsonRequest = null;
					}
				}
			}

			@Override
			protected State doInBackground(Void... params) {
				try {

					// A null request means onPreExecute failed, and the method falls through to
					// return null.
					if (_jsonRequest != null) {
						AppLog.log("SYNC: Syncing...");

						// Execute the necessary image put requests
						for (Drug.ImageSyncRequest sync : imageSyncRequests.putRequests()) {
							// Only images the server accepted are recorded, so failed uploads are
							// not marked as transmitted.
							if (sync.getCachedImage().sendToServer(_server, pillpopperAppContext.getAndroidContext())) {
								imagesSuccessfullyTransmitted.add(sync);
							}
						}

						// Locking on the request matches the token callback, so close and a late
						// token write never interleave.
						synchronized (_jsonRequest) {
						if(!_jsonRequest.isClosed()){
							try {
								_jsonRequest.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						}

						JSONObject serverResponse = null;
						AppLog.log("SYNC: Sending drug data");
						// A full download uses the verbose request method; ordinary syncs use
						// executeRequest.
						if(initialDownload) {
							serverResponse = _server.executeRequestVerbose(_jsonRequest);
						}else{
							serverResponse = _server.executeRequest(_jsonRequest);
						}
						// A null reply is returned as null, which _handleSyncResponse treats as
						// "no response".
						if (serverResponse == null) {
							return null;
						}

						// The reply is logged whole; an OutOfMemoryError from building that text
						// is caught so logging alone cannot abort the sync.
						try {
							AppLog.log("SYNC: ...response received: "+serverResponse.toString());
						}catch(OutOfMemoryError e){
							e.printStackTrace();
						}catch(Exception e){
							e.printStackTrace();
						}

						State responseState = null;

						// Before the reply is parsed, the subscription details of the reply's
						// first parsable group are copied into the saved file on disk, and only if
						// that file can be read.
						JSONObject jsonState = readPersistentJson(pillpopperAppContext);
						if(jsonState != null) {
							Group group= parseJSONMembership(serverResponse);
							if(group != null)
								isSubscriptionAdded(jsonState, group, pillpopperAppContext);
						}
						// Parsed as a Server state with no history database, so it has no
						// recompute listener and its times are not GMT-shifted.
						responseState = new State(StateSource.Server, serverResponse, pillpopperAppContext, null);

						DrugList.ImageSyncRequests getRequests = responseState.getDrugList().getImageSyncRequests(pillpopperAppContext.getAndroidContext());
						// Downloads the reply needs are added to the local list, and every
						// download from both sources is then fetched on this background thread.
						imageSyncRequests.getRequests().addAll(getRequests.getRequests());
						// Execute the necessary image get requests
						for (Drug.ImageSyncRequest sync : imageSyncRequests.getRequests()) {
							sync.getCachedImage().retrieveFromServer(_server, pillpopperAppContext.getAndroidContext());
						}

						return responseState;
					}

				} catch (ServerClient.ServerException e) {
					e.printStackTrace();
					AppLog.log("SYNC: ...sync couldn't contact server");
				} catch (DrugUnmarshalException e) {
					AppLog.log("SYNC: ...couldn't parse sync return!\n%s",
							e.toString());
				}catch (Exception e) {
					e.printStackTrace();
				}

				return null;
			}

			/**
			 * Merges a parsed reply into this State. A null reply is ignored. A reply whose
			 * account id differs, compared without case, is dropped so data from a previous login
			 * is never merged. The merge and the image bookkeeping run under deferral, so
			 * listeners hear one update.
			 */
			private void _handleSyncResponse(final AppContext pillpopperAppContext,
											 State returnedState, final boolean initialDownload) {
				if (returnedState == null) {
					AppLog.log("SYNC: Got no response");
					return;
				}
				
				AppLog.log("SYNC: Got response for userid %s", returnedState.getAccountId());
				
				// Ignore the response if the user changed
				if (!returnedState.getAccountId().equalsIgnoreCase(getAccountId())) {
					AppLog.log("SYNC: ignoring return due to account change!");
					return;
				}
				
				_stateUpdateNotifier.deferUpdates();
				_mergeAfterSync(pillpopperAppContext, returnedState, initialDownload);
				getDrugList().setImagesSuccessfullyTransmitted(pillpopperAppContext.getAndroidContext(), imagesSuccessfullyTransmitted);
				_stateUpdateNotifier.resumeUpdates();
			}
			
			@Override
			protected void onPostExecute(State returnedState) {
				_handleSyncResponse(pillpopperAppContext, returnedState, initialDownload);

				if(returnedState!=null){

					try{
						// doseHistoryDays arrives as text and may hold a fraction. Math.round
						// turns "30.0" into 30 and "7.5" into 8. Text that fails to parse is
						// swallowed by the catch below.
						// The merged local text is rounded on the live state, so "7.0" reads back as 7.
						String doseHistoryDays = _preferences.getPreference("doseHistoryDays");
						if(doseHistoryDays!=null && !doseHistoryDays.equals("")){
							setDoseHistoryDays(Math.round(Double.parseDouble(doseHistoryDays)));
							AppLog.log("DoseHistoryDays----------"+getDoseHistoryDays());

						}
						String showActionInNotification = returnedState._preferences.getPreference("showActionInNotification");
						if(showActionInNotification!=null && !showActionInNotification.equals("")){
							returnedState.setShowActionInNotification(Boolean.valueOf(showActionInNotification));
							AppLog.log("showActionInNotification----------"+returnedState.getShowActionInNotification());
						}
						String earlyDoseWarning = returnedState._preferences.getPreference("earlyDoseWarning");
						if(earlyDoseWarning!=null && !earlyDoseWarning.equals("")){
							returnedState.setWarnOnEarlyDose(Boolean.valueOf(earlyDoseWarning));
							AppLog.log("earlyDoseWarning----------"+returnedState.getWarnOnEarlyDose());
						}


					}catch(Exception e){
						e.printStackTrace();
					}
				}
				
				AppLog.log("SYNC: sync complete");
				List<OnSyncComplete> notifyList = null;
				boolean doAnotherSync;
				// Under the lock: clear the in-progress flag, record the end time used by the
				// autosync throttle, take the current waiters, and read and reset the follow-up
				// flag. Waiters added after this go to the next sync.
				synchronized(_syncLock) {
					_syncInProgress = false;
					_lastSync = PillpopperTime.now();
					if (_syncCompletionWaiters.size() > 0) {
						notifyList = _syncCompletionWaiters;
						_syncCompletionWaiters = new ArrayList<OnSyncComplete>();
					}
					doAnotherSync = _anotherSyncNeeded;
					_anotherSyncNeeded = false;
				}
				
				// Invoke any post-sync callbacks -- must invoke on the UI thread
				if (notifyList != null) {
					AppLog.log("SYNC: letting interested parties know a sync is done");
					try {
						// The shared loading dialog is dismissed before the callbacks run, and the
						// static reference is cleared.
						DialogHelper.cancelDialog(DrugListActivityBase.loadingDialog);
						DrugListActivityBase.loadingDialog = null;
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
					for (OnSyncComplete completion : notifyList) {
						completion.onSyncComplete();
					}
				}
				
				// A follow-up is always incremental and calls _doSync directly, without the
				// current-state and account checks in _startOrScheduleSync.
				if (doAnotherSync) {
					final boolean initialDownload = false;
					_doSync(pillpopperAppContext, initialDownload);
				}
			}

		}

		// Runs on the thread pool so it does not queue behind other AsyncTasks on the serial
		// executor.
		ServerTask syncContinuation = new ServerTask();

		syncContinuation.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/***
	 * Writes the state that is sent to the server in the sync request.
	 * 
	 * @param jsonWriter
	 * @param initialDownload
	 * @throws IOException
	 */
	private void _marshalForSync(JsonWriter jsonWriter, boolean initialDownload)
			throws IOException {
		// Writes people and drug types, preferences (skipped for outpatients), then drugs in Sync
		// mode, into the request object that onPreExecute goes on to extend.
		AppLog.log("SYNC: marshalling userId %s", getAccountId());
		_stateUpdateNotifier.deferUpdates();
		try {
		EditableStringList.marshalAll(jsonWriter, Arrays.asList(_personList, _drugTypeList.getMarshallableStringList()));
		try {
			if (!DrugListActivityBase.isOutPatient)
				_preferences.marshal(jsonWriter, Preferences.MarshalMode.Sync);
		} catch (Exception e) {
			_preferences.marshal(jsonWriter, Preferences.MarshalMode.Sync);
		}
		getDrugList().marshal(jsonWriter, Drug.MarshalMode.Sync, null);
		} finally {
		// Ends the deferral even if a write throws, matching marshalForLocalStorage.
		_stateUpdateNotifier.cancelAndResumeUpdates();
		}
	}
	
	/**
	 * Group membership and premium state are always taken from the server. Lists, preferences and
	 * drugs are merged only for a subscribed user or an initial download. Each merge gets both the
	 * server's clock and the local clock.
	 */
	private void _mergeAfterSync(AppContext pillpopperAppContext, State serverState, boolean initialDownload) {
		PillpopperTime localTime = PillpopperTime.now();
		PillpopperTime serverTime = serverState.getServerTime();
		setGroupMembership(serverState.getGroupMembership());
		PremiumState premiumState = pillpopperAppContext.getPremiumState();
		premiumState.mergeServerState(serverState);

		// Only merge the data from the server with a valid subscription or on initial download
		if (premiumState.isSubscribed() || initialDownload) {
			_personList.mergeAfterSync(serverState._personList, serverTime, localTime, pillpopperAppContext.getAndroidContext());
			_drugTypeList.mergeAfterSync(serverState._drugTypeList, serverTime, localTime, pillpopperAppContext.getAndroidContext());
			_preferences.mergeAfterSync(serverState._preferences, serverTime, localTime, pillpopperAppContext.getAndroidContext());
			// Drug types are merged first, so the drug merge sees the merged type list it is
			// passed.
			getDrugList().mergeAfterSync(_drugTypeList, serverState.getDrugList(), serverTime, localTime, pillpopperAppContext.getAndroidContext());
			// Copies the server's last managed update; with the -1 default used here, a reply
			// without it stores -1.
			_preferences.setLong(_JSON_LAST_MANAGED_SYNC, serverState.getPreferences().getNonnegativeLong(_JSON_LAST_MANAGED_SYNC, -1));
		}
	}

	
	// Timer support
	
	/**
	 * True from the start of a sync round trip until its reply has been merged.
	 */
	public boolean isSyncInProgress() {
		synchronized(_syncLock) {
			return _syncInProgress;
		}
	}

	public long getLastManagedSyncTimeMsec() {
		// Converts stored seconds to milliseconds: 1200 becomes 1,200,000, and the -1 default
		// becomes -1000.
		return _preferences.getNonnegativeLong(_JSON_LAST_MANAGED_SYNC, -1) * 1000;
	}

	public Timer startAutomaticSync(final AppContext pillpopperAppContext, final Activity act) {
		// The timer first fires after 1 s and then every 10 s on its own thread. Each tick hops to
		// the activity's UI thread. The caller must keep the returned Timer and pass it to
		// stopAutomaticSync, or the timer keeps firing.
		Timer timer = new Timer();
		AppLog.log("SYNC: starting automatic periodic sync");
		
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				act.runOnUiThread(new Runnable() {
					@Override
					public void run() {
							// Skips when the last sync ended no more than _AUTOSYNC_TIME_SEC ago.
							// With a 10 s tick, a sync that ended 25 s ago is skipped and one that
							// ended 31 s ago triggers a new sync.
							if (!(_lastSync != null && PillpopperTime.now().getGmtSeconds() - _lastSync.getGmtSeconds() <= _AUTOSYNC_TIME_SEC)) {
								if(_syncInProgress==false){
									AppLog.log("SYNC: periodic autosync");
									syncNow(pillpopperAppContext, false, null);
								}
							}

					}
				});
			}
		}, 1000, 10000);

		return timer;
	}
	
	public void stopAutomaticSync(Timer t) {
		AppLog.log("SYNC: stopping automatic periodic sync");
		// Cancelling the Timer ends its thread; a sync already started keeps running.
		t.cancel();
	}
	
	// Other functions

	@Override
	public void onStateUpdated() {
		// Forwards the change to the notifier, which runs its listeners (for local states,
		// recomputeSchedule) subject to any deferUpdates in effect.
		_stateUpdateNotifier.stateUpdated();
	}
	
	/**
	 * Records the zone's display name, its offset in seconds and whether it is in daylight time as
	 * the baseline for later shift checks; the three writes are batched.
	 */
	private void _setToLocalTimezone(TimeZone tz) {
		_stateUpdateNotifier.deferUpdates();
		_preferences.setPreference(_JSON_TZ_NAME, tz.getDisplayName());
		_preferences.setLong(_JSON_TZ_SECS, AppUtils.timezoneOffsetSeconds(tz));
		_preferences.setBoolean(_JSON_TZ_IS_DST, AppUtils.isInDaylightTime(tz));
		_stateUpdateNotifier.resumeUpdates();
	}
	
	public String timeZoneShift_oldZoneName() {
		return _preferences.getPreference(_JSON_TZ_NAME);
	}

	public long timeZoneShift_oldZoneOffset() {
		return _preferences.getLong(_JSON_TZ_SECS, 0);
	}
	
	/**
	 * The same display name always means no shift. A different name with an equal offset also
	 * means no shift. With no stored offset the default is 0, so any nonzero device offset reports
	 * that a shift is needed.
	 */
	public boolean timeZoneShift_isNeeded() {
		TimeZone tz = TimeZone.getDefault();
		if(timeZoneShift_oldZoneName() != null && timeZoneShift_oldZoneName().equals(tz.getDisplayName())) {
			return false;
		}
		return (AppUtils.timezoneOffsetSeconds(tz) != _preferences.getLong(_JSON_TZ_SECS, 0));
	}
	
	public void timeZoneShift_Shift() {
		TimeZone tz = TimeZone.getDefault();
		// Old offset minus new: moving from an offset of 3600 s to 7200 s gives -3600, and every
		// schedule and both bed time ends move by -3600 s.
		long offsetChange = _preferences.getLong(_JSON_TZ_SECS, 0) - AppUtils.timezoneOffsetSeconds(tz);
		
		_stateUpdateNotifier.deferUpdates();
		getDrugList().adjustAllSchedules(offsetChange);
		// Bed time start and end are shifted only when set, using HourMinute.addSeconds.
		if (getBedTime().getStartGmt() != null) {
			HourMinute timeChange=getBedTime().getStartGmt().addSeconds(offsetChange);
			getBedTime().setStartGmt(timeChange);
		}
		if (getBedTime().getEndGmt() != null) {
			HourMinute timeChange=getBedTime().getEndGmt().addSeconds(offsetChange);
			getBedTime().setEndGmt(timeChange);
		}
		// The new zone is recorded inside the same deferral, so timeZoneShift_isNeeded then
		// reports false and listeners hear one update.
		_setToLocalTimezone(tz);		
		_stateUpdateNotifier.resumeUpdates();
	}
	
	public void timeZoneShift_Keep() {
		// Takes the new zone as the baseline without moving any schedule, so doses stay at the
		// same GMT instants.
		TimeZone tz = TimeZone.getDefault();
		_setToLocalTimezone(tz);
	}
	
	public void maybeShiftForDST() {
		TimeZone tz = TimeZone.getDefault();
		PillpopperTime now = PillpopperTime.now();
		long gmtNow = now.getGmtSeconds();
		// Seconds since the last DST shift. With no record the default is 0, so the difference
		// equals now and the 28-day check passes.
		long lastDSTTime = now.getGmtSeconds() - _preferences.getLong(_JSON_LAST_DST_CHANGE_TIME, 0);     
		boolean isDst = AppUtils.isInDaylightTime(tz);
		// Defaults to the current DST flag, so a state with no recorded flag never shifts.
		boolean wasDst = _preferences.getBoolean(_JSON_TZ_IS_DST, AppUtils.isInDaylightTime(tz));
		// Shifts only when the DST flag changed and more than 28 days (2,419,200 s) have passed
		// since the last DST shift. Otherwise only the current zone is recorded.
		if ((isDst != wasDst) && lastDSTTime > (28 * 86400)) {
			timeZoneShift_Shift();
			// The shift time is stored after shifting, so a second flip within 28 days is only
			// recorded, not applied again.
			_preferences.setLong(_JSON_LAST_DST_CHANGE_TIME, gmtNow);
		} else {
			timeZoneShift_Keep();
		}
	}

	private void _writeToFile(AppContext pillpopperAppContext, String filename, FileStorage.StorageLocation location, HistoryDatabase historyDatabase) throws IOException {
		ElapsedTimer timer = new ElapsedTimer("write state");
		// The writer is closed right after marshalling. Unused images are garbage-collected only
		// after a write that did not throw.
		JsonWriter jsonWriter = FileStorage
				.openJsonWriter(pillpopperAppContext, filename, location);
		marshalForLocalStorage(jsonWriter, historyDatabase);
		jsonWriter.close();
		
		timer.logElapsedTime(50);
		getDrugList().garbageCollectImages(pillpopperAppContext.getAndroidContext());		
	}
	
	public void writePersistentState(AppContext pillpopperAppContext) throws IOException {
		// The internal save passes the history database, so drugs are written in
		// LocalSaveToDatabase mode.
		_writeToFile(pillpopperAppContext, _SAVE_FILENAME, FileStorage.StorageLocation.Internal, pillpopperAppContext.getHistoryDatabase());
	}
	
	public void writeBackup(AppContext pillpopperAppContext) throws IOException {
		// The backup passes no history database, so drugs are written in CreateDrug mode; cached
		// images are backed up after the state file.
		_writeToFile(pillpopperAppContext, _BACKUP_FILENAME, FileStorage.StorageLocation.External_Durable, null);
		CachedImage.backupImages(pillpopperAppContext.getAndroidContext());
	}

	/***
	 * This method should be called to read state from internal file system
	 * 
	 * @param pillpopperAppContext
	 * @return State one instance
	 */
	public static State readPersistentState(AppContext pillpopperAppContext) {
		// If readJson returns null, the constructor yields an empty State, not null. Only a
		// DrugUnmarshalException gives a null result.
		try {
			JSONObject jsonState = FileStorage.readJson(pillpopperAppContext,
					_SAVE_FILENAME, FileStorage.StorageLocation.Internal);
			return new State(StateSource.LocalStorage, jsonState, pillpopperAppContext,
					pillpopperAppContext.getHistoryDatabase());
		} catch (DrugUnmarshalException e) {
			AppLog.log("reading persistent state: parse error");
			return null;
		}
	}

	public static JSONObject readPersistentJson(AppContext pillpopperAppContext) {
		// Returns the raw saved JSON for isSubscriptionAdded to edit. Any exception gives null.
		try {
			JSONObject jsonState = FileStorage.readJson(pillpopperAppContext, _SAVE_FILENAME, FileStorage.StorageLocation.Internal);
			return jsonState;
		} catch (Exception e) {
			AppLog.log("reading persistent state: parse error");
			return null;
		}
	}

	public static void deletePersistentState(Context context) {
		FileStorage.deleteFile(context, _SAVE_FILENAME, FileStorage.StorageLocation.Internal);
	}

	public static State readBackup(AppContext pillpopperAppContext) {
		try {
			// Images are restored before the state is parsed, even when the backup JSON is null.
			JSONObject jsonState = FileStorage.readJson(pillpopperAppContext, _BACKUP_FILENAME, FileStorage.StorageLocation.External_Durable);

			// Restore images
			CachedImage.restoreImages(pillpopperAppContext.getAndroidContext());
			// Now restore state
			if (jsonState != null) {
				// A backup is parsed as a local state with no database, so it gets the recompute
				// listener and the GMT upgrade.
				return new State(StateSource.LocalStorage, jsonState, pillpopperAppContext, null /*no db for backup*/);
			}
		} catch (DrugUnmarshalException e) {
			AppLog.log("reading backup state: parse error");
		} catch (IOException e) {
			AppLog.log("reading backup state: IO error");
		} catch (SecurityException e) {
			AppLog.log("reading backup state: missing storage permission?");
		} catch(Exception e){
			AppLog.log("unexpected error while reading backup");
			e.printStackTrace();
		}
		// Null covers both a missing backup block and every caught error.
		return null;
	}

	/***
	 * Sets up a listener for swipe refresh events
	 * 
	 * @param pillpopperAppContext Application instance of context
	 * @param swipeRefreshLayout instance of SwipeRefreshLayout
     */
	public static void setupSwipeRefresh(final AppContext pillpopperAppContext, final SwipeRefreshLayout swipeRefreshLayout) {
		// The current State is looked up at each refresh rather than captured, so a State replaced
		// since setup is not synced. The callback stops the spinner even after a failed sync.
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {

				final boolean initialDownload = false;
				State currentState = pillpopperAppContext.getState();
				
				currentState.syncNow(pillpopperAppContext, initialDownload, new OnSyncComplete() {

					@Override
					public void onSyncComplete() {
						// Stop the animation
						swipeRefreshLayout.setRefreshing(false);
					}
					
				});
			}
		});
		
	}

	/***
	 * Sets up a listener for push refresh events
	 *
	 * @param pillpopperAppContext Application context
	 * @param imageButton ImageButton instance
     */
	public static void setupPushRefresh(final AppContext pillpopperAppContext, final ImageButton imageButton)
	{
		// Starts the rotate animation, asks the current State for a sync, and clears the animation
		// when that sync's completion callback runs.
		imageButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Animation anim = AnimationUtils.loadAnimation(pillpopperAppContext.getAndroidContext(), R.anim.rotate);
					imageButton.startAnimation(anim);

					final boolean initialDownload = false;
					State currentState = pillpopperAppContext.getState();

					currentState.syncNow(pillpopperAppContext, initialDownload, new OnSyncComplete() {
						
						@Override
						public void onSyncComplete() {
							imageButton.clearAnimation();
						}
					});
				}
		});
	}


	// ------------- Setters/getters ----------------
	
	public DrugList getDrugList() {
		return _drugList;
	}
	
	/**
	 * These clear the existing objects in place, so anyone holding a reference sees the emptied
	 * list.
	 */
	public void resetDrugList(){
		if(_drugList !=null)
			_drugList.clear();
	}
	public void resetGroupList(){
		if(_groupMembership !=null)
			_groupMembership.clear();
	}
	public void resetPersonList(){
		if(_personList !=null)
			_personList.clear();
	}
	public DrugTypeList getDrugTypeList() {
		return _drugTypeList;
	}
	
	public EditableStringList<Person> getPersonList() {
		return _personList;
	}

	public StateSource getStateSource() {
		return _stateSource;
	}

	public PillpopperTime getServerTime() {
		return _serverTime;
	}

	public PillpopperTime getWriteTime() {
		return _writeTime;
	}

	public boolean getContinuousAlarm() {
		return _preferences.getBoolean(_JSON_CONTINUOUS_REMINDERS, false);
	}

	public void setContinuousAlarm(boolean onOff) {
		_preferences.setBoolean(_JSON_CONTINUOUS_REMINDERS, onOff);
	}

	public boolean getPostponesDisplayed() {
		return _preferences.getBoolean(_JSON_POSTPONES_DISPLAYED, true);
	}

	public void setPostponesDisplayed(boolean onOff) {
		_preferences.setBoolean(_JSON_POSTPONES_DISPLAYED, onOff);
	}
	
	public GroupList getGroupMembership() {
		return _groupMembership;
	}

	/**
	 * A null list is ignored with a warning. An equal list changes nothing and fires no event. A
	 * different list replaces the old one and fires onStateUpdated, which for local states
	 * recomputes schedules.
	 */
	public void setGroupMembership(GroupList membershipList) {
		if (membershipList == null) {
			AppLog.log(
					"Warning: trying to set null group membership!"
					);
			return;
		}
		if (_groupMembership.equals(membershipList)) {
			return;
		}
		_groupMembership = membershipList;
		AppLog.log("SYNC: Syncing... inside setGroupMembership, before calling onStateUpdated()");
		onStateUpdated();
	}

	public long getLateDoseThresholdSeconds() {
		// Defaults to SnoozeIntervals.defaultSnoozeDuration when not stored.
		return _preferences.getLong(_JSON_LATE_DOSE_THRESHOLD, SnoozeIntervals.defaultSnoozeDuration);	
	}
	
	public void setLateDoseThresholdSeconds(long seconds) {
		_preferences.setLong(_JSON_LATE_DOSE_THRESHOLD, seconds);
	}
	
	public long getSecondaryReminderPeriodSecs() {
		// recomputeSchedule passes this value to each drug's computeDoseEvents.
		return _preferences.getNonnegativeLong(_JSON_SECONDARY_REMINDER_INTERVAL, 300L);   // 5 minutes
	}

	public void setSecondaryReminderPeriodSecs(long duration) {
		_preferences.setLong(_JSON_SECONDARY_REMINDER_INTERVAL, duration);
	}
	
	public DrugSortOrder getDrugSortOrder() {
		// An unknown or missing code falls back to ByNextDose.
		return _drugSortOrderMarshaller.read(_preferences, _JSON_DRUG_SORT_ORDER, DrugSortOrder.ByNextDose);
	}

	public void setDrugSortOrder(DrugSortOrder sortOrder) {
		_drugSortOrderMarshaller.write(_preferences, _JSON_DRUG_SORT_ORDER, sortOrder);
	}

	public String getTimeZoneShiftingAction() {
		return _preferences.getPreference(_JSON_TIMEZONE_SHIFTING);
	}

	public void setTimeZoneShiftingAction(String action) {
		_preferences.setPreference(_JSON_TIMEZONE_SHIFTING, action);
	}

	public boolean isShowCheckTime() {
		return _preferences.getBoolean(_JSON_SHOW_TimeZoneShifting, false);
	}

	public void setShowCheckTime(boolean onoff) {
		_preferences.setBoolean(_JSON_SHOW_TimeZoneShifting, onoff);
	}

	public boolean getShowActionInNotification() {
		return _preferences.getBoolean(_JSON_SHOW_ACTION_IN_NOTIFICATION, true);
	}

	public void setShowActionInNotification(boolean showActionInNotification) {
		_preferences.setBoolean(_JSON_SHOW_ACTION_IN_NOTIFICATION, showActionInNotification);
	}

	public boolean isShowingArchivedDrugs() {
		return _preferences.getBoolean(_JSON_SHOW_ARCHIVED, true);
	}

	public void setShowingArchivedDrugs(boolean onoff) {
		_preferences.setBoolean(_JSON_SHOW_ARCHIVED, onoff);
	}

	public boolean getPrivacyMode() {
		// Falls back to the edition-based default chosen in the constructor.
		return _preferences.getBoolean(_JSON_PRIVACY_MODE, _privacyModeDefault);
	}

	public void setPrivacyMode(boolean privacyMode) {
		_preferences.setBoolean(_JSON_PRIVACY_MODE, privacyMode);
	}

	public boolean isShowingImages() {
		return _preferences.getBoolean(_JSON_SHOW_IMAGES, true);
	}
	
	public void setShowingImages(boolean onoff) {
		_preferences.setBoolean(_JSON_SHOW_IMAGES, onoff);
	}

	public boolean getWarnOnEarlyDose() {
		return _preferences.getBoolean(_JSON_EARLY_DOSE_WARNING, true);
	}
	
	public void setWarnOnEarlyDose(boolean onOff) {
		_preferences.setBoolean(_JSON_EARLY_DOSE_WARNING, onOff);
	}

	public boolean getReminderVibration() {
		return _preferences.getBoolean(_JSON_REMINDER_VIBRATION, true);
	}
	
	public void setReminderVibration(boolean onOff) {
		_preferences.setBoolean(_JSON_REMINDER_VIBRATION, onOff);
	}

	public String getReminderSound() {
		// A missing preference reads as REMINDER_SOUND_DEFAULT, matching what setReminderSound
		// stores for null.
		String soundName = _preferences.getPreference(_JSON_REMINDER_SOUND_FILENAME);
		if (soundName == null) {
			soundName = REMINDER_SOUND_DEFAULT;
		}
		return soundName;
	}
	
	public void setReminderSound(String soundFilename) {
		if (soundFilename == null) {
			soundFilename = REMINDER_SOUND_DEFAULT;
		}
		AppLog.log("Setting reminder sound: %s", soundFilename);
		// The sound name is flagged with setStoredPerDevice.
		_preferences.setPreference(_JSON_REMINDER_SOUND_FILENAME, soundFilename);
		_preferences.setStoredPerDevice(_JSON_REMINDER_SOUND_FILENAME);
	}

	public boolean wasDetached() {
		return _preferences.getBoolean(_JSON_DETACHED_WARNING, false);
	}

	public void setDetachedWarning(boolean isDetached) {
		_preferences.setBoolean(_JSON_DETACHED_WARNING, isDetached);
	}


	public void setDoseHistoryDays(long days){
		_preferences.setLong(_JSON_DOSE_HISTORY_DAYS, days);
	}

	public long getDoseHistoryDays(){
		// Reads 30 days when the preference is missing. onPostExecute stores a rounded value here
		// after each successful sync.
		long days = _preferences.getNonnegativeLong(_JSON_DOSE_HISTORY_DAYS, 30); //Set the default value 30, when the value is not found
		return days;
	}
	public long getNotificationNonce() {
		// Defaults to 0 when the nonce has never been stored.
		long n = _preferences.getLong(_JSON_NOTIFICATION_NONCE, 0);	// default to 0
		return n;
	}

	public void setNotificationNonce(long nonce) {
		// The write and its per-device flag are batched, so listeners hear one update.
		_stateUpdateNotifier.deferUpdates();
		_preferences.setLong(_JSON_NOTIFICATION_NONCE, nonce);
		_preferences.setStoredPerDevice(_JSON_NOTIFICATION_NONCE);
		_stateUpdateNotifier.resumeUpdates();
	}

	public PillpopperDay getScheduleViewDay() {
		return _scheduleViewDay;
	}
	
	public void setScheduleViewDay(PillpopperDay scheduleViewDay) {
		_scheduleViewDay = scheduleViewDay;
	}
	
	public HomeActivity2.HomeSection getSelectedHomeFragment() {
		return _selectedHomeFragment;
	}
	
	public void setSelectedHomeFragment(HomeActivity2.HomeSection section) {
		_selectedHomeFragment = section;
	}
	
	public BedTime getBedTime() {
		return _bedTime;
	}
	
	public Preferences getPreferences() {
		return _preferences;
	}

	public StateUpdateNotifier getStateNotifier() {
		return _stateUpdateNotifier;
	}

	public String getSourceId() {
		return _sourceId;
	}

	public void setSourceId(String _sourceId, AppContext pillpopperAppContext) {
		StringBuilder builder = new StringBuilder();
		builder.append("inside setAccountId, _sourceId: ").append(_sourceId);
		// Stores the id and fires onStateUpdated; a local state recomputes schedules in response.
		this._sourceId = _sourceId;
		AppLog.log("SYNC: Syncing... inside setSourceId, before calling onStateUpdated()");
		onStateUpdated();
	}
	
	public String getAccountId() {
		return _accountId;
	}

	public void setAccountId(String _accountId, AppContext pillpopperAppContext) {
		// Unlike setSourceId, no update is fired. _startOrScheduleSync reads this id and drops
		// syncs while it is null.
		this._accountId = _accountId;
	}


	public String getEmailId() {
		// These getters return "" instead of null, so callers can use the value directly as text.
		return _emailId == null ? "" : _emailId;
	}

	public void setEmailId(String _emailId, AppContext pillpopperAppContext) {
		StringBuilder builder = new StringBuilder();
		builder.append("inside setEmailId, _emailId: ").append(_emailId);
		this._emailId = _emailId;
	}

	public String getCountryCode() {

		return _countryCode ;
	}

	public void setCountryCode(String _countryCode, AppContext pillpopperAppContext) {
		StringBuilder builder = new StringBuilder();
		builder.append("inside setCountryCode, _countryCode: ").append(_countryCode);
		this._countryCode = _countryCode;
	}

	public String getCountryName() {

		return _countryName ;
	}

	public void setCountryName(String _countryName, AppContext pillpopperAppContext) {
		StringBuilder builder = new StringBuilder();
		builder.append("inside setCountryCode, _countryCode: ").append(_countryName);
		this._countryName = _countryName;
	}

	public String getMobile() {
		return _mobile == null ? "" : _mobile;

	}

	public void setMobile(String _mobile, AppContext pillpopperAppContext) {
		StringBuilder builder = new StringBuilder();
		builder.append("inside setMobile, _mobile: ").append(_mobile);
		this._mobile = _mobile;
	}

	public String getZipCode() {
		return _zipCode == null ? "" : _zipCode;

	}

	public void setZipCode(String _zipCode, AppContext pillpopperAppContext) {
		StringBuilder builder = new StringBuilder();
		builder.append("inside setZipCode, _zipCode: ").append(_zipCode);
		this._zipCode = _zipCode;
	}

	public String getGender() {
		return _gender == null ? "" : _gender;

	}

	public void setGender(String _gender, AppContext pillpopperAppContext) {
		StringBuilder builder = new StringBuilder();
		builder.append("inside setGender, _gender: ").append(_gender);
		this._gender = _gender;
	}

	public String getUserProfileImageGUID() {
		return _userProfileImageGuid == null ? "" : _userProfileImageGuid;

	}

	public void setUserProfileImageGUID(String userProfileImageGUID, AppContext pillpopperAppContext) {
		StringBuilder builder = new StringBuilder();
		builder.append("inside setUserProfileImageGUID, _userProfileImageGuid: ").append(userProfileImageGUID);
		this._userProfileImageGuid = userProfileImageGUID;
	}

	public String getUserProfileImageBase64() {
		return _userProfileImageBase64 == null ? "" : _userProfileImageBase64;

	}

	public void setUserProfileImageBase64(String userProfileImageBase64, AppContext pillpopperAppContext) {
		StringBuilder builder = new StringBuilder();
		builder.append("inside setUserProfileImageBase64, _userProfileImageBase64: ").append(userProfileImageBase64);
		this._userProfileImageBase64 = userProfileImageBase64;
	}

	public String getMedFriendProfileImageBase64() {
		return _medFriendProfileImageBase64 == null ? "" : _medFriendProfileImageBase64;

	}

	public void setMedFriendProfileImageBase64(String medFriendProfileImageBase64, AppContext pillpopperAppContext) {
		StringBuilder builder = new StringBuilder();
		builder.append("inside setMedFriendProfileImageBase64, _medFriendProfileImageBase64: ").append(medFriendProfileImageBase64);
		this._medFriendProfileImageBase64 = medFriendProfileImageBase64;
	}


	public String getUserPharmacyId() {
		return _userPharmacyId;
	}
	
	public void setUserPharmacyId(String _userPharmacyId, AppContext pillpopperAppContext) {
		this._userPharmacyId = _userPharmacyId;
	}
	
	public String getUserPharmacyName() {
		return _userPharmacyName;
	}
	
	public void setUserPharmacyName(String _userPharmacyName, AppContext pillpopperAppContext) {
		this._userPharmacyName = _userPharmacyName;
	}
	
	public String getUserVersion() {
		return _userVersion;
	}
	
	public void setUserVersion(String _userVersion) {
		this._userVersion = _userVersion;
	}

	public String getUsername() {
		return _userName;
	}

	public void setUsername(String _userName, AppContext pillpopperAppContext) {
		StringBuilder builder = new StringBuilder();
		builder.append("inside setUsername, _userName: ").append(_userName);
		this._userName = _userName;
	}


	public void setDob (String _dob, AppContext pillpopperAppContext) {
		StringBuilder builder = new StringBuilder();
		builder.append("inside setDob, _dob: ").append(_dob);
		this._dob = _dob;
	}

	public String getMedFriendMobile() {
		return _medFriendMobile == null ? "" : _medFriendMobile;

	}
	public void setMedFriendMobile (String _mobile, AppContext pillpopperAppContext) {
		StringBuilder builder = new StringBuilder();
		builder.append("inside setMedFriendMobile, _mobile: ").append(_mobile);
		this._medFriendMobile = _mobile;
	}

	public String getMedFriendDob() {

		return _medFriendDob ;
	}
	public void setMedFriendDob (String _dob, AppContext pillpopperAppContext) {
		StringBuilder builder = new StringBuilder();
		builder.append("inside setMedFriendDob, _medFriendDob: ").append(_dob);
		this._medFriendDob = _dob;
	}
	public String getMedFriendEmailID() {
		return _medFriendUserEmail;
	}
	public void setMedFriendEmailID(String _medFriendUserEmail, AppContext pillpopperAppContext) {
		StringBuilder builder = new StringBuilder();
		builder.append("inside setMedFriendEmailID, _medFriendUserEmail: ").append(_medFriendUserEmail);
		this._medFriendUserEmail = _medFriendUserEmail;
	}

	public String getMedFriendUsername() {
		return _medFriendUserName;
	}
	
	public void setMedFriendUsername(String _medFriendUserName, AppContext pillpopperAppContext) {
		StringBuilder builder = new StringBuilder();
		builder.append("inside setMedFriendUsername, _medFriendUserName: ").append(_medFriendUserName);
		this._medFriendUserName = _medFriendUserName;
	}

	public boolean isMedFriendActive() {
		// Only a case-insensitive "true" counts; null reads as inactive.
		return _isMedFriendActive != null && _isMedFriendActive.equalsIgnoreCase("true");
	}
	public void setMedFriendActiveStatus(String _isMedFriendActive, AppContext pillpopperAppContext) {
		StringBuilder builder = new StringBuilder();
		builder.append("inside setUsername, _isMedFriendActive: ").append(_isMedFriendActive);
		this._isMedFriendActive = _isMedFriendActive;
	}

	public String get_userFirstName() {
		return _userFirstName;
	}
	public void set_userFirstName(String _userFirstName) {
		StringBuilder builder = new StringBuilder();
		builder.append("inside set_userFirstName, FirstName: ").append(_userFirstName);
		this._userFirstName = _userFirstName;
	}
	public String get_userLastName() {
		return _userLastName;
	}
	public void set_userLastName(String _userLastName) {
		StringBuilder builder = new StringBuilder();
		builder.append("inside set_userLastName, LastName: ").append(_userLastName);
		this._userLastName = _userLastName;
	}

	public String getMedFriendUserProfileId() {
		return _medFriendUserProfileId;
	}

	public void setMedFriendUserProfileId(String _medFriendUserProfileId, AppContext pillpopperAppContext) {
		StringBuilder builder = new StringBuilder();
		builder.append("inside setMedFriendUserProfileId, _userProfileId: ").append(_medFriendUserProfileId);
		this._medFriendUserProfileId = _medFriendUserProfileId;
		// The only profile setter here that fires onStateUpdated after storing.
		onStateUpdated();
	}

	public String getMedFriendCurrentPermissions() {
		return _medFriendCurrentPermissions;
	}

	public void setMedFriendCurrentPermissions(String _medFriendCurrentPermissions, AppContext pillpopperAppContext) {
		StringBuilder builder = new StringBuilder();
		builder.append("inside setMedFriendCurrentPermissions, _medFriendCurrentPermissions: ").append(_medFriendCurrentPermissions);
		this._medFriendCurrentPermissions = _medFriendCurrentPermissions;
	}
	public String getUserProfileId() {
		return _userProfileId;
	}
	
	public void setUserProfileId(String _userProfileId, AppContext pillpopperAppContext) {
		StringBuilder builder = new StringBuilder();
		builder.append("inside setUserProfileId, _userProfileId: ").append(_userProfileId);
		this._userProfileId = _userProfileId;
	}

	// Copies the subscription details of the group into the stored state file
	private void isSubscriptionAdded(JSONObject jsonState, Group newGroup, AppContext context) {
		// Edits only the first membership entry in the saved JSON. It writes 1 or 0 flags for
		// subscription, ccEnable and rallyhoodEnable, the matching URLs or "" when disabled, and
		// the partner name. It then writes the whole object back to the internal save file.
		try {
			if (!AppUtils.hasNonNull(jsonState, _JSON_MEMBERSHIP_LIST))
				return;
			JSONArray membershipArray = jsonState.getJSONArray(_JSON_MEMBERSHIP_LIST);

			// Returns without touching the file when the key is missing or null or the array is
			// empty.
			if (membershipArray.length() <= 0)
				return;

			if (membershipArray.length() > 0) {
				if(newGroup.givesSubscription()){
					membershipArray.getJSONObject(0).put("givesSubscription", 1);
				}else{
					membershipArray.getJSONObject(0).put("givesSubscription", 0);
				}
				if(newGroup.getCCEnable()){
					membershipArray.getJSONObject(0).put("ccEnable", 1);
					membershipArray.getJSONObject(0).put("ccUrl", newGroup.getCCURL());
				}else{
					membershipArray.getJSONObject(0).put("ccEnable", 0);
					membershipArray.getJSONObject(0).put("ccUrl", "");
				}
				if(newGroup.getRallyhoodEnableBool()){
					membershipArray.getJSONObject(0).put("rallyhoodEnable", 1);
					membershipArray.getJSONObject(0).put("rallyhoodUrl", newGroup.getRallyhoodURL());
				}else{
					membershipArray.getJSONObject(0).put("rallyhoodEnable", 0);
					membershipArray.getJSONObject(0).put("rallyhoodUrl", "");
				}

				membershipArray.getJSONObject(0).put("technicianPartnerName", newGroup.getPartnerName());

				// Writes directly to the app's files directory with a FileWriter, on the sync
				// task's background thread.
				File fin = new File(context.getAndroidContext().getFilesDir(),
						_SAVE_FILENAME);
				BufferedWriter writer = new BufferedWriter(new FileWriter(fin));
				writer.write(jsonState.toString());
				writer.close();
			}
		}catch(JSONException e){
			AppLog.log("Got exception parsing membership list: %s", e.toString());
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Returns the first entry that Group.parseJSON turns into a non-null Group. It returns null
	 * when the key is missing or null, the array is empty, no entry parses, or a JSONException
	 * occurs.
	 */
	public Group parseJSONMembership(JSONObject state) {
		try {

			if (!AppUtils.hasNonNull(state, _JSON_MEMBERSHIP_LIST))
				return null;
			JSONArray membershipArray = state.getJSONArray(_JSON_MEMBERSHIP_LIST);

			if (membershipArray.length() <= 0)
				return null;

			if (membershipArray.length() > 0) {
				int numEntries = membershipArray.length();
				for (int i = 0; i < numEntries; i++) {
					JSONObject group = membershipArray.getJSONObject(i);
					Group parsedGroup = Group.parseJSON(group);
					if(parsedGroup != null){
						return parsedGroup;
					}
				}
			}
		}catch(JSONException e){
			AppLog.log("Got exception parsing membership list: %s", e.toString());
		}
		return  null;
	}

}
