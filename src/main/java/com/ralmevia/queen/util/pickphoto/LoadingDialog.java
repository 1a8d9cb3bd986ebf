/*
 * Plain dialog showing the loading layout with a settable subtitle. dismissAfter schedules a later
 * dismiss that is skipped if the dialog is no longer showing. Every dismiss call also notifies the
 * custom DismissListener when one is set.
 */
package com.ralmevia.queen.util.pickphoto;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.widget.TextView;

import com.ralmevia.queen.R;

/**
 * 自己实现的LoadingDialog
 */
public class LoadingDialog extends Dialog {
    private TextView subtitle;

    public LoadingDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_loading);
        subtitle = (TextView) findViewById(R.id.subtitle);
        // new Handler() binds to the constructing thread's looper, so the dialog must be built on
        // a looper thread, and delayed dismisses run there.
        handler = new Handler();
    }

    private Handler handler = null;

    public void setSubtitle(String text) {
        subtitle.setText(text);
    }


    /**
     * 延时dismiss
     */
    public void dismissAfter(long delayInMilliseconds) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips a delayed dismiss when the dialog was already closed another way.
                if (isShowing()) {
                    dismiss();
                }
            }
        }, delayInMilliseconds);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Fires on every dismiss() call, including calls made while the dialog is not showing.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    public interface DismissListener {
        public void onDismiss();
    }

    private DismissListener dismissListener;

    public void setCustomDismissListener(DismissListener l) {
        dismissListener = l;
    }
}
