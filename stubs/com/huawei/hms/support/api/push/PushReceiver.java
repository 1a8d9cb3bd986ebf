// Stand-in for Huawei push's PushReceiver base: turns the token broadcast into onToken.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.nio.charset.Charset;

public class PushReceiver extends BroadcastReceiver {
    public static final String ACTION_REGISTRATION = "com.huawei.android.push.intent.REGISTRATION";
    public static final String EXTRA_TOKEN = "device_token";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the registration broadcast is handled; other push intents that the real receiver
        // turns into callbacks are ignored.
        if (ACTION_REGISTRATION.equals(intent.getAction())) {
            byte[] token = intent.getByteArrayExtra(EXTRA_TOKEN);
            onToken(context, token == null ? "" : new String(token, Charset.forName("UTF-8")), intent.getExtras());
        }
    }

    public void onToken(Context context, String token, Bundle extras) {
    }
}
