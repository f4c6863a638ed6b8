package com.lannotor.pillpopper.android;

import android.widget.Toast;

/**
 * Runnable target of the 'runOnUiThread' called in the onSuccess callback of
 * uploadProfileImage()
 */
class ProfileUpdateCallbackToast implements Runnable {
	final ProfileUpdateCallback callback;

	ProfileUpdateCallbackToast(final ProfileUpdateCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		// Posted through runOnUiThread, so the toast is created on the main thread.
		Toast.makeText(callback.profileActivity, "Profile updated successfully.", Toast.LENGTH_LONG).show();
	}
}
