/*
 * Starts the system camera or image picker; the result comes back to the activity's
 * onActivityResult under the given request code.
 */
package com.ralmevia.queen.util.pickphoto;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * Starts the system camera or image picker for a result.
 */
public class PhotoPicker {
    public static void startCamera(Activity activity, int requestCode) {
        // No output uri is set, so the camera returns only its small preview bitmap in the result
        // data.
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), requestCode);
    }

    public static void startPicker(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }
}
