// Stand-in for Xiaomi push's MiPushClient (obfuscated k: a=registerPush, n=getRegId, h/i=disablePush/enablePush); the reg id is made locally and kept in prefs.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class k {
    private static final String PREFS = "mipush_stub";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * No server is contacted and no receiver is called back. A random reg id is saved at once if
     * none is stored yet.
     */
    public static synchronized void a(Context context, String appId, String appKey) {
        if (prefs(context).getString("reg_id", "").isEmpty()) {
            prefs(context).edit().putString("reg_id", UUID.randomUUID().toString().replace("-", "")).apply();
        }
    }

    public static String n(Context context) {
        return prefs(context).getString("reg_id", "");
    }

    public static void h(Context context) {
        prefs(context).edit().putBoolean("enabled", false).apply();
    }

    public static void i(Context context) {
        prefs(context).edit().putBoolean("enabled", true).apply();
    }
}
