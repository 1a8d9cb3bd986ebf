package com.ralmevia.queen.push;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.support.api.push.PushReceiver;

/** Huawei push receiver: keeps the token HMS hands over and registers it. */
public class HuaWeiPushReceiver extends PushReceiver {
    /**
     * Stays empty until HMS delivers a token. It is volatile so getToken sees the latest value
     * from any thread.
     */
    private static volatile String sToken = "";

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        sToken = token;
        PushRegisterProxy.registerHuaWeiPush();
    }

    public static String getToken() {
        return sToken;
    }
}
