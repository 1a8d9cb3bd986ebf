/*
 * Shows toasts using the application context. A call off the main thread is posted to a
 * main-thread Handler, so callers on any thread can use it.
 */
package com.ralmevia.common.util.toast;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.quavatro.ingkee.base.utils.AppUtils;

/**
 * Shows a toast on the main thread from any thread.
 */
public class ToastUtils {

    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    public static void showToast(String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public static void showToast(final String text, final int duration) {
        // Null or empty text shows nothing.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // On the main thread the toast is shown at once instead of waiting behind queued messages.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(AppUtils.getAppContext(), text, duration).show();
        } else {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppUtils.getAppContext(), text, duration).show();
                }
            });
        }
    }
}
