package com.ralmevia.queen.util;

import android.content.Context;

import java.io.File;

/**
 * Opens a picked image in the crop dialog of the given crop type.
 */
public class ImageNavigator {
    public static void openImage(Context context, File file, int cropType, int requestCode) {
        // PickImageDialogs takes requestCode before cropType, the reverse of this method's order.
        PickImageDialogs.showCropDialog(context, file, requestCode, cropType);
    }

    public static void openImage(Context context, String path, int cropType) {
        // Always uses request code 0; callers that tell results apart by code need the other
        // overload.
        openImage(context, new File(path), cropType, 0);
    }
}
