/*
 * Handles the end of the profile image download started by ProfileActivity1.fetchProfileImage. A
 * decodable file becomes the shown image and its Base64 is stored in both state and prefs;
 * otherwise the Base64 already in state is shown. Each path closes the activity's progressDialog
 * when it is showing.
 */
package com.lannotor.pillpopper.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import callback.ResponseCallback;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;

/**
 * Callback for the profile image download started in
 * ProfileActivity1.fetchProfileImage()
 */
class ProfileImageDownloadCallback implements ResponseCallback {
	final ProfileActivity1 profileActivity;

	ProfileImageDownloadCallback(final ProfileActivity1 profileActivity) {
		this.profileActivity = profileActivity;
	}

	@Override
	public Object onSuccess(final JSONObject result) {
		// The download writes into the activity's current profileImageFile, so that file is read
		// here.
		if (profileActivity.profileImageFile.exists()) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			Bitmap bitmap;
			bitmap = BitmapFactory.decodeFile(profileActivity.profileImageFile.getAbsolutePath(), options);
			if (bitmap != null) {
				profileActivity.profileImageView.setImageBitmap(bitmap);

				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// Re-encoded as PNG at quality 100, the same form produced after cropping.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
				byte[] byteArray = bos.toByteArray();
				profileActivity.profileImageBase64 = Base64.encodeToString(byteArray, Base64.DEFAULT);
				profileActivity.getState().setUserProfileImageBase64(profileActivity.profileImageBase64, profileActivity.intentExtras);
				profileActivity.prefs.setProfileImageBase64(profileActivity.profileImageBase64);
			} else {
				profileActivity.loadProfileImageFromState();
			}
			if (profileActivity.progressDialog != null && profileActivity.progressDialog.isShowing()) {
				System.out.println("I am in downloadUserProfile in line oncomplete 2 ");
				profileActivity.progressDialog.dismiss();
			}
		} else {
			profileActivity.loadProfileImageFromState();
			if (profileActivity.progressDialog != null && profileActivity.progressDialog.isShowing()) {
				System.out.println("I am in downloadUserProfile in line oncomplete 2 ");
				profileActivity.progressDialog.dismiss();
			}
		}
		return null;
	}

	@Override
	public Object onFailure(final Throwable t) {
		// A failed download leaves the shown image unchanged and only closes the dialog.
		if (profileActivity.progressDialog != null && profileActivity.progressDialog.isShowing()) {
			System.out.println("I am in downloadUserProfile in line oncomplete 2 ");
			profileActivity.progressDialog.dismiss();
		}
		return null;
	}
}
