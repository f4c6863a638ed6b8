package com.lannotor.pillpopper.android.util;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;

import com.lannotor.pillpopper.android.ActivityHost;
import com.lannotor.pillpopper.model.DrugType;
import com.lannotor.pillpopper.model.HistoryDatabase;
import com.lannotor.pillpopper.model.PremiumState;
import com.lannotor.pillpopper.model.State;
import com.lannotor.pillpopper.model.StateUpdateListener;

import java.io.IOException;
import java.util.List;

/**
 * The app's runtime, one per process and reached from any Context: it loads the saved state and
 * keeps it current, saves it and schedules the alarm and a sync after every change, and holds the
 * premium state, the history database and the build's settings (edition, store, partner, version
 * and the manifest meta-data, among them the server URLs).
 */
public class AppContext {

	/**
	 * The edition of the app: Standard, or a partner edition that manages the user's medications.
	 */
	public enum Edition {
		Standard,
		KP,
		GNC
	}

	/**
	 * Which store's purchase screens and listing are shown; KP shows neither.
	 */
	public enum DisplayMode {
		Amazon,
		Google,
		KP
	}

	/** Meta-data settings read from the manifest. */
	public static final String SERVER_NAME_KEY = "com.lannotor.pillpopper.serverName";
	public static final String EDITION_KEY = "com.lannotor.pillpopper.edition";
	public static final String STORE_KEY = "com.lannotor.pillpopper.store";
	public static final String PARTNER_ID_KEY = "com.lannotor.pillpopper.partnerId";

	/**
	 * Release build: the debug menu and schedule tracing stay off.
	 */
	private static final boolean DEBUG_BUILD = false;

	private static AppContext instance;

	private final Context context;
	private final PremiumState premiumState;
	private HistoryDatabase historyDatabase;
	private State state;

	private final StateUpdateListener stateSaver = new StateUpdateListener() {
		@Override
		public void onStateUpdated() {
			_onStateChanged();
		}
	};

	private AppContext(Context context) {
		this.context = context;
		this.premiumState = new PremiumState();
	}

	public static synchronized AppContext getInstance(Context context) {
		if (instance == null)
			instance = new AppContext(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		return instance;
	}

	/**
	 * A manifest meta-data setting, for code without a Context; null before the app context
	 * exists or when the setting is absent.
	 */
	public static String getSetting(String key) {
		AppContext current = instance;
		return current == null ? null : current.getMetaData(key);
	}

	public static boolean isDebugMode() {
		return DEBUG_BUILD;
	}

	public static boolean isAmazonBuild() {
		return instance != null && instance.getDisplayMode() == DisplayMode.Amazon;
	}

	// State

	/**
	 * The current state, read from storage on first use (an empty state when nothing is saved).
	 */
	public synchronized State getState() {
		if (state == null)
			loadState();
		return state;
	}

	/**
	 * Reads the saved state unless it is already loaded.
	 */
	public synchronized void loadState() {
		if (state != null)
			return;
		State loaded = State.readPersistentState(this);
		_setState(loaded != null ? loaded : new State(this));
		// The saved group memberships came from the server: they give what they gave before.
		premiumState.mergeServerState(state);
	}

	/**
	 * Makes the given state (read from a backup) the current one and saves it.
	 */
	public synchronized void restoreState(State restored) {
		_setState(restored);
		_save();
	}

	/**
	 * Drops the local state: the saved file is deleted and an empty state takes its place. Used
	 * before a new account is set up and when the server reports this device detached.
	 */
	public synchronized void resetState() {
		State.deletePersistentState(context);
		_setState(new State(this));
		_save();
	}

	private void _setState(State newState) {
		state = newState;
		state.getStateNotifier().registerStateUpdatedListener(stateSaver);
	}

	private void _save() {
		try {
			state.writePersistentState(this);
		} catch (IOException e) {
			AppLog.error("writing state: %s", e.toString());
		}
	}

	/**
	 * Every change is saved at once, sets the next alarm and refreshes the overdue notification.
	 * A sync follows a few seconds later (changes within the holdoff join it), except for the
	 * changes a running sync makes as it merges the server's reply.
	 */
	private void _onStateChanged() {
		State current = state;
		if (current == null)
			return;
		_save();
		if (_canSetAlarm())
			current.setAlarm(context);
		NotificationBarManager.updateNotificationBar(context, current);
		if (!current.isSyncInProgress())
			current.syncNeeded(this);
	}

	/**
	 * Changes re-arm the reminder alarm only where exact alarms are allowed; without that
	 * permission State.setAlarm would send the user to the settings screen on every change.
	 */
	private boolean _canSetAlarm() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S)
			return true;
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		return alarmManager != null && alarmManager.canScheduleExactAlarms();
	}

	public PremiumState getPremiumState() {
		return premiumState;
	}

	/**
	 * Whether premium features are open: bought premium or a subscription.
	 */
	public boolean hasPremiumFeatures() {
		return premiumState.isPremium() || premiumState.isSubscribed();
	}

	public synchronized HistoryDatabase getHistoryDatabase() {
		if (historyDatabase == null)
			historyDatabase = new HistoryDatabase(context);
		return historyDatabase;
	}

	public List<DrugType> getDefaultDrugTypes() {
		return DrugType.getStandardTypes();
	}

	// Android

	public Context getAndroidContext() {
		return context;
	}

	public Resources getResources() {
		return context.getResources();
	}

	// Intent extras

	public IntentExtras fromIntent(ActivityHost host, Intent intent) {
		return new IntentExtras(intent);
	}

	public IntentExtras fromBundle(ActivityHost host, Bundle bundle) {
		return new IntentExtras(bundle);
	}

	// Settings

	/**
	 * A meta-data value of the application's manifest entry, as text; null when absent.
	 */
	public String getMetaData(String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData == null || !info.metaData.containsKey(key))
				return null;
			Object value = info.metaData.get(key);
			return value == null ? null : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	private PackageInfo _packageInfo() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public String getClientVersion() {
		PackageInfo info = _packageInfo();
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	public long getVersionCode() {
		PackageInfo info = _packageInfo();
		if (info == null)
			return 0;
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
	}

	/**
	 * The partner this build reports to the server; the package name when no setting names one.
	 */
	public String getPartnerId() {
		String partner = getMetaData(PARTNER_ID_KEY);
		return partner != null ? partner : context.getPackageName();
	}

	public Edition getEdition() {
		String edition = getMetaData(EDITION_KEY);
		if (edition != null) {
			for (Edition e : Edition.values()) {
				if (e.name().equalsIgnoreCase(edition.trim()))
					return e;
			}
		}
		return Edition.Standard;
	}

	public DisplayMode getDisplayMode() {
		if (getEdition() == Edition.KP)
			return DisplayMode.KP;
		String store = getMetaData(STORE_KEY);
		return store != null && store.trim().equalsIgnoreCase("amazon") ? DisplayMode.Amazon : DisplayMode.Google;
	}

	/**
	 * A partner edition: the partner manages the account, so upgrade, groups, review prompt and
	 * about page are not offered.
	 */
	public boolean isManagedEdition() {
		return getEdition() != Edition.Standard;
	}

	public boolean supportsGroups() {
		return !isManagedEdition();
	}

	public boolean isAboutHidden() {
		return isManagedEdition();
	}

	public boolean isReviewPromptDisabled() {
		return isManagedEdition();
	}

	/**
	 * Whether an unregistered user is registered without being asked; every edition asks.
	 */
	public boolean isAutoRegistration() {
		return false;
	}

	public boolean isSimpleMode() {
		return false;
	}

	public boolean isRefillEnabled() {
		return true;
	}

	public boolean showNotesIndicator() {
		return true;
	}

	/**
	 * Whether reports carry the prescription and supply sections.
	 */
	public boolean isFlagSet() {
		return true;
	}

	public boolean showsManaged() {
		return true;
	}

	public boolean showsPersons() {
		return true;
	}

	public boolean showsPrescriptionInfo() {
		return true;
	}

	public boolean showsRefillsRemaining() {
		return true;
	}

	public boolean showsUnitsRemaining() {
		return true;
	}
}
