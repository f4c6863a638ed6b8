/*
 * Handles the result of the profile-image download that DashboardActivity starts. On success it
 * decodes the downloaded file, shows it, and saves it as Base64 in both State and preferences, so
 * later showProfileImage calls skip the download. Failure is ignored.
 */
package com.lannotor.pillpopper.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.json.JSONObject;

import callback.ResponseCallback;

class ProfileImageCallback implements ResponseCallback {
    final DashboardActivity activity;

    ProfileImageCallback(final DashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object onSuccess(JSONObject serverResponse) {
        final File image = activity.profileImageFile;
        // A missing file or an undecodable image leaves the initials or placeholder on screen.
        if (image.exists()) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            Bitmap bitmap = BitmapFactory.decodeFile(image.getAbsolutePath(), opt);
            if (bitmap != null) {
                activity.profileImage.setImageBitmap(bitmap);
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // The bitmap is re-encoded as PNG at full quality, so the stored Base64 decodes
                // back through BitmapFactory in showProfileImage.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                byte[] byteArray = byteArrayOutputStream .toByteArray();
                activity.profileImageBase64 = Base64.encodeToString(byteArray, Base64.DEFAULT);
                activity.getState().setUserProfileImageBase64(activity.profileImageBase64, activity.intentExtras);
                activity.session.setProfileImageBase64(activity.profileImageBase64);
                activity.placeholderImage.setVisibility(View.GONE);
                activity.initialsText.setVisibility(View.GONE);
                activity.profileImage.setVisibility(View.VISIBLE);
            }
        }
        return null;
    }

    @Override
    public Object onFailure(Throwable t) {
        return null;
    }
}
