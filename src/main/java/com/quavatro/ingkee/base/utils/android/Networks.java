package com.quavatro.ingkee.base.utils.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.quavatro.ingkee.base.utils.AppUtils;

/**
 * Network state of the device, read from the ConnectivityManager.
 */
public class Networks {

    private Networks() {
    }

    /**
     * Null when there is no ConnectivityManager or no active network; callers treat null as
     * offline.
     */
    private static NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) AppUtils.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    /**
     * Available means a connection is possible; isConnected is the stricter check that one exists.
     */
    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isAvailable();
    }

    /**
     * Tells the user with a toast when there is no network; returns whether there is one.
     */
    public static boolean checkNetworkState() {
        boolean available = isNetworkAvailable();
        if (!available) {
            // The toast uses the application context and must be shown from a thread with a
            // Looper.
            Toast.makeText(AppUtils.getAppContext(), "网络不给力，请检查网络设置", Toast.LENGTH_SHORT).show();
        }
        return available;
    }
}
