/*
 * Shows a crop screen for an image file inside a dialog. The dialog builds one FileCropView and
 * forwards the request code, the crop type, the crop scale and the image file to it. Callers set
 * these through the dialog's setters before or after show; the view holds the values.
 */
package com.ralmevia.queen.pick_local_img.crop;

import android.content.Context;
import android.util.DisplayMetrics;

import com.ralmevia.queen.util.image.ImageLoader;
import com.ralmevia.queen.util.pickphoto.crop.CropBaseDialog;
import com.ralmevia.queen.util.pickphoto.crop.CropBaseView;

import java.io.File;

/**
 * Crops an image file; the crop type is given as flag.
 */
public class CropUriDataDialog extends CropBaseDialog {
    private final FileCropView cropView;

    public CropUriDataDialog(Context context) {
        super(context);
        // The view is initialised and linked back to this dialog before it becomes the content
        // view, so it can close or report through the dialog.
        cropView = new FileCropView(context);
        cropView.initViews();
        cropView.setDialog(this);
        setContentView(cropView);
    }

    public void setFlag(int flag) {
        // Goes through the overridden setCropType, so the flag ends up as the crop view's type.
        setCropType(flag);
    }

    public void setRequestCode(int requestCode) {
        cropView.setRequestCode(requestCode);
    }

    public void setImageFile(File imageFile) {
        cropView.setImageFile(imageFile);
    }

    @Override
    public void setCropType(int type) {
        cropView.setType(type);
    }

    @Override
    public void setCropScale(float cropScale) {
        cropView.setCropImageSizeScale(cropScale);
    }

    private static class FileCropView extends CropBaseView {
        FileCropView(Context context) {
            super(context);
        }

        /**
         * Decodes a sampled bitmap bounded by the screen's pixel size rather than the full file,
         * which keeps large photos from taking full-resolution memory.
         */
        void setImageFile(File file) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            cropImageView.setImageBitmap(ImageLoader.decodeSampledFile(file.getPath(), dm.widthPixels, dm.heightPixels));
        }
    }
}
