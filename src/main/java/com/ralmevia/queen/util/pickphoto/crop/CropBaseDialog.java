/*
 * Base class for the crop dialogs: it opens with the app's Dialog style, records the owning
 * Activity when the context is one, and leaves subclasses to apply a crop type and a crop scale.
 */
package com.ralmevia.queen.util.pickphoto.crop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.ralmevia.queen.R;

public abstract class CropBaseDialog extends Dialog {

    public interface CropType {
        int TYPE_LANDSCAPE = 3;
        int TYPE_LANDSCAPE_ALT = 4;
        int TYPE_PORTRAIT = 5;
    }

    public CropBaseDialog(Context context) {
        super(context, R.style.Dialog);
        if (context instanceof Activity) {
            this.setOwnerActivity((Activity) context);

        }
    }

    public abstract void setCropType(int type);

    public abstract void setCropScale(float cropScale);
}
