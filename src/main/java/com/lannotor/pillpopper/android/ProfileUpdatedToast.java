package com.lannotor.pillpopper.android;

import android.widget.Toast;

/**
 * Target for the runOnUiThread call in the uploadProfileImage() method if
 * the file does not exist on the local device.
 */
class ProfileUpdatedToast implements Runnable {
	final ProfileActivity1 profileActivity;

	ProfileUpdatedToast(final ProfileActivity1 profileActivity) {
		this.profileActivity = profileActivity;
	}

	@Override
	public void run() {
		// Reached when there is no image file to upload; the profile fields were already saved.
		Toast.makeText(profileActivity, "Profile updated successfully.", Toast.LENGTH_LONG).show();
	}
}
