/*
 * Stores and loads images kept as files named by a GUID in an imagecache folder under the app's
 * files directory, and copies them to and from a server and an external backup folder. An
 * instance, made only through create, derives its file path from its GUID. It turns that file into
 * a cached circular drawable through getUprightBitmap, which reads the bitmap from MediaStore and
 * rotates it by the angle getImageOrientation finds. Uploads and downloads give ServerClient the
 * GUID as blob key and the cache file as source or target.
 */
package com.lannotor.pillpopper.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.lannotor.pillpopper.android.util.AppLog;
import com.lannotor.pillpopper.android.util.ServerClient;
import com.lannotor.pillpopper.android.util.FileStorage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import callback.ResponseCallback;

public class CachedImage {
    /**
     * The temporary camera folder uses a different name, so the temporary image is not part of
     * what backupImages and restoreImages copy.
     */
    private static final String _IMAGECACHE_DIRNAME = "imagecache";
    private static final String _TEMP_IMAGECACHE_DIRNAME = "image-cache";

    private final String _imageGuid;
    /**
     * Null until getImageDrawable first succeeds; a failed load leaves it null, so the next call
     * reads the file again.
     */
    RoundedBitmapDrawable _imageDrawable;

    private CachedImage(String imageGuid) {
        _imageGuid = imageGuid;
    }

    // Get a consistent directory name to save camera image to.
    private static File _getCacheDir(Context context) throws IOException {
        File cacheRoot = context.getFilesDir();
        if (cacheRoot == null)
            return null;
        File imageDir = new File(cacheRoot, _TEMP_IMAGECACHE_DIRNAME);
        if (!imageDir.exists())
            imageDir.mkdirs();
        return imageDir;
    }

    private static File _getImageCacheOrBackupDir(Context context, boolean backup) throws IOException {
        File cacheRoot;
        // With backup set, the same imagecache subfolder name is placed under the external durable
        // storage root, so the backup mirrors the internal layout.
        if (backup)
            cacheRoot = FileStorage.getStorageDirectory(context, FileStorage.StorageLocation.External_Durable);
        else
            cacheRoot = context.getFilesDir();
        if (cacheRoot == null)
            return null;
        File imageDir = new File(cacheRoot, _IMAGECACHE_DIRNAME);
        if (!imageDir.exists())
            imageDir.mkdirs();
        return imageDir;
    }

    public static void backupImages(Context context) throws IOException {
        File cacheDir = _getImageCacheOrBackupDir(context, false);
        File externalBackupDir = _getImageCacheOrBackupDir(context, true);
        // restoreImages makes the same copy with source and target swapped; the argument order is
        // the only difference.
        FileStorage.copyDirectory(context, cacheDir, externalBackupDir);
    }

    public static Uri getCacheFile(Context context) {
        try {
            ContentValues values = new ContentValues();
            Uri u = Uri.fromFile(new File(_getCacheDir(context), "tempimage.jpg"));
            // The Uri handed back is the content Uri MediaStore assigns to a new, empty image row,
            // since values holds no columns; null comes back when the cache directory lookup
            // throws.
            Uri capturedImageUri = context
                    .getContentResolver()
                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            values);
            u.toString();
            values.clear();
            return capturedImageUri;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static File getImageCacheFile(Context context, String imageGuid) {
        if (imageGuid == null)
            return null;
        try {
            // A GUID of abc maps to drugimage-abc.jpg; profile images use the userImage- prefix in
            // the same folder.
            return new File(getImageCacheDir(context), "drugimage-" + imageGuid + ".jpg");
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Returns the rotation in degrees, or -1 when none can be read. The MediaStore orientation
     * column is used when the query yields a cursor, and EXIF data from the Uri path is used
     * otherwise.
     */
    public static int getImageOrientation(Context context, Uri imageUri) {
        AppLog.info("getting orientation of image at %s", imageUri);
        Cursor cursor = context.getContentResolver().query(
                imageUri,
                new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null,
                null, null);

        if (cursor != null) {
            int direction = -1;
            // may be more than 1, just take the first
            if (cursor.moveToFirst())
                direction = cursor.getInt(0);

            cursor.close();
            return direction;
        } else {
            String path = imageUri.getPath();
            if (path == null)
                return -1; // can't get data

            ExifInterface exif;
            try {
                exif = new ExifInterface(path);
            } catch (IOException e) {
                AppLog.info("Can't open exif data for %s: %s", imageUri, e.getMessage());
                return -1;
            }

            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_NORMAL:
                // Flipped, transposed and unknown EXIF orientations all land in this branch and
                // count as 0 degrees.
                default:
                    return 0;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
            }
        }
    }

    public static Bitmap getUprightBitmap(Context context, Uri imageUri)
            throws FileNotFoundException, IOException {
        // Source bitmap
        Bitmap bitmap = MediaStore.Images.Media.getBitmap(
                context.getContentResolver(), imageUri);
        if (bitmap == null || bitmap.isRecycled())
            return null;

        // get orientation of image
        int direction = CachedImage.getImageOrientation(context, imageUri);
        // Both -1 and 0 return the source bitmap unchanged, so an unreadable orientation shows the
        // image as stored.
        if (direction == -1 || direction == 0)
            return bitmap; // no change needed

        // Matrix to rotate image
        Matrix matrix = new Matrix();
        matrix.setRotate(direction);

        // Rotate image
        try {
            // With the matrix applied, createBitmap fits the rotated bounds, so a 400x300 source
            // rotated by 90 comes back 300x400.
            Bitmap bitmap_new = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap may hand back the same object when nothing changes; recycling it then
            // would destroy the result.
            if (bitmap_new != bitmap)
                bitmap.recycle();
            return bitmap_new;
        } catch (OutOfMemoryError e) {
            AppLog.warn("CachedImage: out of memory trying to rotate iamge");
            return bitmap;
        }
    }

    public static void restoreImages(Context context) throws IOException {
        File cacheDir = _getImageCacheOrBackupDir(context, false);
        File externalBackupDir = _getImageCacheOrBackupDir(context, true);
        FileStorage.copyDirectory(context, externalBackupDir, cacheDir);
    }

    /**
     * Reads only the local cache file and never downloads. A missing file raises
     * FileNotFoundException, which ends in a null return and a retry on the next call.
     */
    public RoundedBitmapDrawable getImageDrawable(Context context) {
        if (_imageDrawable == null) {
            if (getImageGuid() != null) {
                try {
                    Bitmap bitmap = CachedImage
                            .getUprightBitmap(context, Uri.fromFile(getImageCacheFile(context)));
                    if (bitmap == null)
                        return null;
                    _imageDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                    _imageDrawable.setCornerRadius(10);
                    _imageDrawable.setCircular(true);

                } catch (FileNotFoundException e) {
                    _imageDrawable = null;
                } catch (IOException e) {
                    _imageDrawable = null;
                }
            }
        }
        return _imageDrawable;
    }

    public boolean isCached(Context context) {
        File imageFile = getImageCacheFile(context);
        return imageFile != null && imageFile.exists();
    }

    public void retrieveFromServer(ServerClient server, Context context) {
        // Skips the download when a file already exists. The call returns before the asynchronous
        // transfer finishes and passes no callback, so isCached can still be false right after it.
        if (isCached(context))
            return;

        server.downloadBlobAsync(getImageGuid(), getImageCacheFile(context), null);
    }

    public boolean sendToServer(ServerClient server, Context context) {
        // Blocking upload whose boolean comes straight from ServerClient; the three-argument
        // overload below reports through the listener instead.
        return server.uploadBlob(getImageGuid(), getImageCacheFile(context));
    }

    public File getImageCacheFile(Context context) {
        return getImageCacheFile(context, getImageGuid());
    }

    public void sendToServer(ServerClient server, Context context,
                             ResponseCallback listener) {
        server.uploadBlobAsync(getImageGuid(), getImageCacheFile(context),
                listener);
    }

    public static CachedImage create(String imageGuid) {
        // The constructor is private, so every instance comes from here and holds a non-null GUID.
        if (imageGuid == null)
            return null;
        else
            return new CachedImage(imageGuid);
    }

    public static File getImageCacheDir(Context context) throws IOException {
        return CachedImage._getImageCacheOrBackupDir(context, false);
    }

    public static File getProfileImageCacheFile(Context context, String guid) {
        if (guid == null)
            return null;
        try {
            return new File(getImageCacheDir(context), "userImage-" + guid + ".jpg");
        } catch (IOException e) {
            return null;
        }
    }

    public String getImageGuid() {
        return _imageGuid;
    }

}
