// Stand-in for Huawei's HMSAgent: connects at once and hands a locally made push token (kept in prefs) to the app's PushReceiver.
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.EnableReceiveNotifyMsgHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.huawei.hms.support.api.push.PushReceiver;

import java.nio.charset.Charset;
import java.util.UUID;

public final class HMSAgent {
    private static final int SUCCESS = 0;
    private static final int NO_INIT = -1000;
    private static Context sContext;

    public static boolean init(Application app) {
        sContext = app.getApplicationContext();
        return true;
    }

    /**
     * Answers at once without any connection: 0 after init, -1000 before it; the activity is
     * ignored.
     */
    public static void connect(Activity activity, ConnectHandler handler) {
        handler.onConnect(sContext == null ? NO_INIT : SUCCESS);
    }

    private static SharedPreferences prefs() {
        return sContext.getSharedPreferences("hms_push_stub", Context.MODE_PRIVATE);
    }

    public static final class Push {
        /**
         * The token is a random id made once and kept in prefs, and it is broadcast to the app's
         * own PushReceiver right after onResult; HMS gets it from Huawei's servers.
         */
        public static void getToken(GetTokenHandler handler) {
            if (sContext == null) {
                handler.onResult(NO_INIT);
                return;
            }
            String token = prefs().getString("token", "");
            if (token.isEmpty()) {
                token = UUID.randomUUID().toString().replace("-", "");
                prefs().edit().putString("token", token).apply();
            }
            handler.onResult(SUCCESS);
            sContext.sendBroadcast(new Intent(PushReceiver.ACTION_REGISTRATION)
                    .setPackage(sContext.getPackageName())
                    .putExtra(PushReceiver.EXTRA_TOKEN, token.getBytes(Charset.forName("UTF-8"))));
        }

        public static void enableReceiveNotifyMsg(boolean enable, EnableReceiveNotifyMsgHandler handler) {
            if (sContext == null) {
                handler.onResult(NO_INIT);
                return;
            }
            prefs().edit().putBoolean("notify_enabled", enable).apply();
            handler.onResult(SUCCESS);
        }
    }
}
