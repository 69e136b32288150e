package com.midevik.app.widget.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Picks a picture from the gallery and crops a picture to a square. The crop result comes back to
 * the activity's onActivityResult with REQUEST_CROP: RESULT_OK with getOutput, or RESULT_ERROR
 * with getError.
 */
public class Crop {

    public static final int REQUEST_PICK = 201;
    public static final int REQUEST_CROP = 202;
    public static final int RESULT_ERROR = 99;

    static final String EXTRA_SIZE = "crop_size";
    static final String EXTRA_ERROR = "crop_error";

    private final Intent cropIntent = new Intent();

    public Crop(Uri source) {
        cropIntent.setData(source);
    }

    public Crop output(Uri output) {
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        return this;
    }

    /**
     * The result is a square of size by size pixels.
     */
    public Crop asSquare(int size) {
        cropIntent.putExtra(EXTRA_SIZE, size);
        return this;
    }

    public void start(Activity activity) {
        cropIntent.setClass(activity, CropImageActivity.class);
        activity.startActivityForResult(cropIntent, REQUEST_CROP);
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    }

    public static Throwable getError(Intent result) {
        return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }

    public static void pickImage(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        activity.startActivityForResult(intent, REQUEST_PICK);
    }
}
