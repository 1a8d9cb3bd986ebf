// Stand-in for vivo push's PushClient: turnOnPush makes a local reg id (kept in prefs) and hands it to the app's OpenClientPushMessageReceiver.
package com.vivo.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import java.util.UUID;

public class PushClient {
    private static PushClient sInstance;
    private final Context mContext;

    private PushClient(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized PushClient getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushClient(context);
        }
        return sInstance;
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("vivo_push_stub", Context.MODE_PRIVATE);
    }

    /**
     * This is fixed to true here, while vivo's checks whether the device supports its push.
     */
    public boolean isSupport() {
        return true;
    }

    public void initialize() {
    }

    /**
     * No server is contacted. The reg id is a random local one, kept in prefs and broadcast to
     * this package's receiver.
     */
    public void turnOnPush(IPushActionListener listener) {
        String regId = getRegId();
        if (regId.isEmpty()) {
            regId = UUID.randomUUID().toString().replace("-", "");
        }
        prefs(mContext).edit().putString("reg_id", regId).putBoolean("enabled", true).apply();
        listener.onStateChanged(0);
        mContext.sendBroadcast(new Intent(OpenClientPushMessageReceiver.ACTION)
                .setPackage(mContext.getPackageName())
                .putExtra(OpenClientPushMessageReceiver.EXTRA_METHOD, OpenClientPushMessageReceiver.METHOD_REG_ID)
                .putExtra(OpenClientPushMessageReceiver.EXTRA_DATA, regId));
    }

    public String getRegId() {
        return prefs(mContext).getString("reg_id", "");
    }
}
