package com.lannotor.pillpopper.android.camera;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.lannotor.pillpopper.android.BaseActivity;

/**
 * Takes a picture with the device's camera app and hands the camera's reply (the picture, or the
 * file the caller named in MediaStore.EXTRA_OUTPUT) back to the screen that started it. Without a
 * camera app it finishes cancelled.
 */
public class CameraActivity extends BaseActivity {
    private static final int REQUEST_CAPTURE = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated screen is still waiting for the camera's reply.
        if (savedInstanceState != null)
            return;
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (getIntent().hasExtra(MediaStore.EXTRA_OUTPUT))
            capture.putExtra(MediaStore.EXTRA_OUTPUT, (Parcelable) getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        try {
            startActivityForResult(capture, REQUEST_CAPTURE);
        } catch (ActivityNotFoundException e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE)
            return;
        setResult(resultCode, data);
        finish();
    }
}
