/*
 * Static helpers that read the active network from ConnectivityManager and report whether it is
 * connected and what kind it is.
 */
package com.ralmevia.common.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Current network state from the ConnectivityManager.
 */
public class Network {

    public static boolean isAvailable(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * "WIFI", "MOBILE" (or the subtype name), or "NONE".
     */
    public static String getWorkState(Context context) {
        NetworkInfo info = activeInfo(context);
        // A network that exists but is not connected also reports NONE.
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        String sub = info.getSubtypeName();
        // Non-Wi-Fi networks report their subtype name, or MOBILE when the name is empty.
        return sub == null || sub.isEmpty() ? "MOBILE" : sub;
    }

    private static NetworkInfo activeInfo(Context context) {
        // A null context or service yields no network info, so callers see false or NONE.
        ConnectivityManager cm = context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
