/*
 * Broadcasts a parameterless state-changed signal to registered listeners, with batching. While
 * the deferral count is positive, stateUpdated only records that an update is pending. The
 * resumeUpdates call that brings the count back to zero then fires a single notification.
 * deferUpdates and resumeUpdates must be paired, and a negative count logs the stack and exits the
 * process.
 */
package com.lannotor.pillpopper.model;

import com.lannotor.pillpopper.android.util.AppLog;
import com.lannotor.pillpopper.android.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class StateUpdateNotifier {

	private List<StateUpdateListener> _stateUpdatedListeners = new ArrayList<StateUpdateListener>();
	/**
	 * Nesting depth of deferrals, also raised by one for the duration of _notify.
	 */
	private int _deferringUpdates = 0;
	/**
	 * Set by stateUpdated while deferring and cleared at the start of each notification pass.
	 */
	private boolean _updateDeferred = false;
	private boolean _debuggingUpdates = false;

	private void _notify() {
		// Updates raised by listeners during notification are deferred and trigger another pass
		_deferringUpdates++;
		do {
			_updateDeferred = false;
			for (StateUpdateListener sl : _stateUpdatedListeners) {
				sl.onStateUpdated();
			}
		}
		while (_updateDeferred);
		_deferringUpdates--;
	}

	/**
	 * Ends one deferral level and discards any pending update, so nothing fires even if the count
	 * reaches zero.
	 */
	public void cancelAndResumeUpdates() {
		_updateDeferred = false;
		_deferringUpdates--;
	}

	public void deferUpdates() {
		if (_deferringUpdates < 0) {
			AppLog.error("UNBALANCED DEFERRALS: %s", AppUtils.stackTraceString());
			System.exit(1);
		}
		++_deferringUpdates;
	}

	public void resumeUpdates() {
		--_deferringUpdates;
		if (_deferringUpdates < 0) {
			AppLog.error("UNBALANCED DEFERRALS: %s", AppUtils.stackTraceString());
			System.exit(1);
		}
		// Example: defer, defer, stateUpdated, resume leaves the count at 1 and does nothing, and
		// a second resume reaches 0 and notifies once.
		if (_deferringUpdates == 0 && _updateDeferred) {
			_notify();
		}
	}

	public void stateUpdated() {
		if (_debuggingUpdates) {
			AppLog.debug(AppUtils.stackTraceString());
		}
		// Inside _notify the count is at least 1, so a listener's call lands here.
		if (_deferringUpdates > 0) {
			_updateDeferred = true;
		}
		else {
			_notify();
		}
	}

	/**
	 * A listener added twice is called twice per pass.
	 */
	public void registerStateUpdatedListener(StateUpdateListener listener) {
		if (listener != null) {
			_stateUpdatedListeners.add(listener);
		}
	}

	public void setUpdateDebugging(boolean debugFlag) {
		_debuggingUpdates = debugFlag;
	}

	public void unregisterAllStateUpdatedListeners() {
		_stateUpdatedListeners.clear();
	}

	public void unregisterStateUpdatedListener(StateUpdateListener listener) {
		if (listener != null) {
			// List.remove drops only the first matching entry.
			_stateUpdatedListeners.remove(listener);
		}
	}

}
