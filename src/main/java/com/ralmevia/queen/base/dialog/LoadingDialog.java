package com.ralmevia.queen.base.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralmevia.queen.R;

/**
 * A non-cancelable "loading" dialog fragment.
 */
public class LoadingDialog extends DialogFragment {

    public static LoadingDialog newInstance() {
        LoadingDialog dialog = new LoadingDialog();
        // Back presses and outside taps don't close it. Code must close it, for example through
        // dismissSafely.
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_loading, container, false);
    }

    /** Dismisses unless the fragment is no longer added (e.g. its activity is gone). */
    public void dismissSafely() {
        // dismissAllowingStateLoss avoids the IllegalStateException that a plain dismiss throws
        // once the activity has saved its state.
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }
}
