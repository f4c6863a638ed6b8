package com.android.camera;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Stand-in for the crop-image library's intent builder (no registry serves it): builds the
 * system "crop" Intent for a source image, with the output size, aspect ratio and the file the
 * cropped image is written to. Part of stubs/cropimage; only the members the app calls.
 */
public class CropImageIntentBuilder {

    /** The action a crop screen answers to. */
    public static final String ACTION_CROP = "com.android.camera.action.CROP";

    private final int outputX;
    private final int outputY;
    private final Uri saveUri;
    private boolean scale = true;
    private boolean scaleUpIfNeeded;
    private Uri sourceImage;

    /**
     * Crops to outputX by outputY pixels, at that aspect ratio, and saves to saveUri.
     */
    public CropImageIntentBuilder(int outputX, int outputY, Uri saveUri) {
        this.outputX = outputX;
        this.outputY = outputY;
        this.saveUri = saveUri;
    }

    /** Whether the crop is scaled to the output size. */
    public CropImageIntentBuilder setScale(boolean scale) {
        this.scale = scale;
        return this;
    }

    /** Whether a crop smaller than the output size is scaled up to it. */
    public CropImageIntentBuilder setScaleUpIfNeeded(boolean scaleUpIfNeeded) {
        this.scaleUpIfNeeded = scaleUpIfNeeded;
        return this;
    }

    /** The image to crop. */
    public CropImageIntentBuilder setSourceImage(Uri sourceImage) {
        this.sourceImage = sourceImage;
        return this;
    }

    /**
     * The crop Intent: action ACTION_CROP on the source image, with the aspect ratio, output size,
     * scaling, PNG output and the output Uri as extras.
     */
    public Intent getIntent(Context context) {
        Intent intent = new Intent(ACTION_CROP);
        if (sourceImage != null)
            intent.setDataAndType(sourceImage, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", outputX);
        intent.putExtra("aspectY", outputY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", scale);
        intent.putExtra("scaleUpIfNeeded", scaleUpIfNeeded);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.name());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, saveUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }
}
