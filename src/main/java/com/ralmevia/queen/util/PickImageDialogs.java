/*
 * Deprecated wrappers that construct and immediately show the local image pick dialog or the crop
 * dialog. The crop dialog is configured with flag, request code and image file before show is
 * called. showCropDialog delegates with a ratio of 1.
 */
package com.ralmevia.queen.util;

import android.content.Context;

import com.ralmevia.queen.pick_local_img.crop.CropUriDataDialog;
import com.ralmevia.queen.pick_local_img.crop.SureLocalImagePickDialog;

import java.io.File;

@Deprecated
public class PickImageDialogs {

    public static void showPickDialog(Context context, String tag, final int requestCode) {
        SureLocalImagePickDialog dialog = new SureLocalImagePickDialog(context, tag, requestCode);
        dialog.show();
    }

    public static void showCropDialog(Context context, File uri, int requestCode, final int flag) {
        showCropDialogWithRatio(context, uri, requestCode, 1f, flag);
    }

    public static void showCropDialogWithRatio(Context context, File imgFile, int requestCode, float ratio,
                                               final int flag) {
        CropUriDataDialog dialog = new CropUriDataDialog(context);
        dialog.setFlag(flag);
        dialog.setRequestCode(requestCode);
        dialog.setImageFile(imgFile);
        dialog.show();
    }

}
