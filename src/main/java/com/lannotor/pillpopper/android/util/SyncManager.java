package com.lannotor.pillpopper.android.util;

import android.app.Activity;

import com.lannotor.pillpopper.model.State;

import java.util.Timer;

/**
 * The periodic automatic sync of the screen in front (State.startAutomaticSync). A screen
 * registers itself, starts the sync while it is shown and stops it when it goes; one periodic sync
 * runs at a time, on the screen that started it.
 */
public class SyncManager {
	private static Activity activity;
	private static Timer timer;
	private static State timerState;

	/**
	 * Makes the screen the one whose UI thread runs the periodic sync.
	 */
	public static synchronized void register(Activity screen, AppContext appContext) {
		activity = screen;
	}

	public static synchronized void start(AppContext appContext) {
		if (timer != null || activity == null)
			return;
		timerState = appContext.getState();
		timer = timerState.startAutomaticSync(appContext, activity);
	}

	public static synchronized void stop(AppContext appContext) {
		if (timer != null) {
			timerState.stopAutomaticSync(timer);
			timer = null;
			timerState = null;
		}
		activity = null;
	}
}
