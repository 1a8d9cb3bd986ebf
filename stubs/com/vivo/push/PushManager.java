// Stand-in for vivo push's PushManager: push counts as enabled once PushClient.turnOnPush ran.
package com.vivo.push;

import android.content.Context;

public class PushManager {
    private final Context mContext;

    private PushManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static PushManager getInstance(Context context) {
        return new PushManager(context);
    }

    public boolean isEnablePush() {
        return PushClient.prefs(mContext).getBoolean("enabled", false);
    }
}
