/*
 * Lets the user pick an image from a gallery app or take one with an installed camera app, then
 * reports which Uri holds the result. startImageChooser builds one camera intent per camera
 * activity, each writing to a cache file whose Uri is stored in the static imageUri, and launches
 * a chooser. The activity's result then goes to getImageFromResult, which returns imageUri for
 * camera results or the returned data Uri for picks. startImageChooser must therefore run before
 * getImageFromResult in the same process, or imageUri holds nothing or an older file.
 */
package com.lannotor.pillpopper.android.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.lannotor.pillpopper.android.BaseActivity;
import com.lannotor.pillpopper.model.CachedImage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Creates a chooser to launch the camera.
 */
public class ImageCaptureHelper {

    /**
     * Set by every cacheImageFile call, so after the chooser loop it holds the Uri made for the
     * last camera activity listed.
     */
    public static Uri imageUri;

    /**
     * Creates an empty "tempimage" JPEG file in an "image-cache" folder and returns its Uri.
     */
    public static Uri createTempImageUri(Context context) throws IOException {
        File imageFile;
        // Below API 29 the file goes in an "image-cache" folder of shared external storage under
        // the fixed name tempimage.jpg, and createNewFile leaves an existing file untouched; from
        // API 29, createTempFile adds a generated part to the name inside the app's own pictures
        // directory.
        if (Build.VERSION.SDK_INT < 29) {
            File cacheDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                    + "image-cache");
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            imageFile = new File(cacheDir, "tempimage" + ".jpg");
            imageFile.createNewFile();
        } else {
            imageFile = File.createTempFile("tempimage", ".jpg",
                    context.getExternalFilesDir(Environment.DIRECTORY_PICTURES + File.separator + "image-cache"));
            imageFile.getAbsolutePath();
        }
        return Uri.fromFile(imageFile);
    }

    public static void startImageChooser(BaseActivity act, int requestCode) {
        List<Intent> cameraIntents = new ArrayList<Intent>();
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        PackageManager packageManager = act.getPackageManager();
        List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        // Each camera activity gets an explicit copy of the capture intent with its own
        // EXTRA_OUTPUT Uri; when the cache file cannot be made, that camera is left out and the
        // rest still appear.
        for (ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            Uri uri;
            try {
                uri = cacheImageFile(act);
            } catch (IOException e) {
                e.printStackTrace();
                AppLog.log("Couldn't get external directory for photo chooser! Not including camera as a photo capture option.");
                continue;
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            cameraIntents.add(intent);
        }
            Intent pickIntent = new Intent();
            pickIntent.setType("image/*");
            pickIntent.setAction(Intent.ACTION_PICK);
            Intent chooserIntent = Intent.createChooser(pickIntent, "Select Source");

            // The camera intents are offered as extra entries beside the apps that handle the pick
            // intent, so with no camera the chooser shows only pickers.
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));
            act.startActivityForResult(chooserIntent, requestCode);
    }

    public static Uri getImageFromResult(BaseActivity act, Intent data) {
        boolean camera;
        // A result with no data Uri is taken as a camera capture, since the photo was written to
        // the EXTRA_OUTPUT file. A result with a data Uri and a null action is a pick, and that
        // data Uri is returned.
        if (data == null || data.getData() == null) {
            camera = true;
        } else {
            String action = data.getAction();
            if (action == null) {
                camera = false;
            } else {
                camera = action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
            }
        }
        Uri selectedImageUri;
        if (camera) {
            selectedImageUri = imageUri;
        } else if (data == null)
            selectedImageUri = null;
        else
            selectedImageUri = data.getData();

        if (selectedImageUri == null) {
            AppLog.log("image uri is null");
            return null;
        }

        AppLog.log("image uri: %s", selectedImageUri.toString());
        return selectedImageUri;
    }

    private static Intent createCaptureIntent(BaseActivity act) throws IOException {
        Intent retVal = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri cacheImageUri = cacheImageFile(act);
        retVal.putExtra(MediaStore.EXTRA_OUTPUT, cacheImageUri);
        return retVal;
    }

    private static Intent createPickIntent() {
        return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    private static Uri cacheImageFile(Context context) throws IOException {
        return imageUri = CachedImage.getCacheFile(context);
    }

}
