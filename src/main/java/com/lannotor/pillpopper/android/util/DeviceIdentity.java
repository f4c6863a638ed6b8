package com.lannotor.pillpopper.android.util;

import android.content.Context;

/**
 * This installation's identity towards the server: a random GUID made on first use and kept in
 * the preferences (hardwareId). Clearing the stored id and cachedId, then calling initialize,
 * gives the device a new identity, as after an account reset.
 */
public class DeviceIdentity {

	/**
	 * The id in memory; null until first read.
	 */
	public static String cachedId = null;

	/**
	 * Loads the stored id, or makes and stores a new one when none is stored.
	 */
	public static synchronized void initialize(Context context) {
		if (cachedId != null)
			return;
		DoseCastPreferences prefs = new DoseCastPreferences(context);
		String id = prefs.getHardwareId();
		if (id == null || id.trim().isEmpty()) {
			id = AppUtils.randomGuid();
			prefs.setHardwareId(id);
		}
		cachedId = id;
	}

	public static String getHardwareId(Context context) {
		initialize(context);
		return cachedId;
	}

	/**
	 * The push token the messaging service gave this device; empty before one arrives.
	 */
	public static String getDeviceToken(Context context) {
		String token = new DoseCastPreferences(context).getFcmToken();
		return token == null ? "" : token;
	}
}
