/*
 * Finishes the profile image upload: on success the Base64 is kept in state and prefs and a toast
 * is posted to the UI thread. On either outcome the server dialog is closed and the activity
 * finishes.
 */
package com.lannotor.pillpopper.android;

import com.lannotor.pillpopper.android.view.ServerRequests;

/**
 * Callback target of the uploadProfileImage() method's server request
 * callback
 */
class ProfileUpdateCallback implements ServerRequests.RegistrationCallback {
	final ProfileActivity1 profileActivity;

	ProfileUpdateCallback(final ProfileActivity1 profileActivity) {
		this.profileActivity = profileActivity;
	}

	@Override
	public void onSuccess(final String response) {
		profileActivity.serverRequests.dismissProgressDialog();
		if (profileActivity.profileImageBase64 != null) {
			profileActivity.getState().setUserProfileImageBase64(profileActivity.profileImageBase64, profileActivity.intentExtras);
			profileActivity.prefs.setProfileImageBase64(profileActivity.profileImageBase64);
		}
		profileActivity.runOnUiThread(new ProfileUpdateCallbackToast(this));

		profileActivity.finish();
	}

	@Override
	public void onFailure() {
		profileActivity.serverRequests.dismissProgressDialog();
		profileActivity.finish();
	}
}
