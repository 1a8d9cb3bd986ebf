package com.ralmevia.queen.base.dialog;

import android.support.v4.app.DialogFragment;

/**
 * Base of the app's dialog fragments.
 */
public class BaseDialogFragment extends DialogFragment {

    /**
     * Same as dismiss().
     */
    public void dismissDialog() {
        dismiss();
    }
}
