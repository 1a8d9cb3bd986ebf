// Stand-in for Shumei's SmAntiFraud (obfuscated b_2: a=create, c=getDeviceId; b_3=SmOption): the device id is made locally once and kept in prefs.
package com.ishumei.g;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class b_2 {
    private static Context sContext;

    public static class b_3 {
        private String mOrganization;
        private String mChannel;

        public void e(String organization) {
            mOrganization = organization;
        }

        public void f(String channel) {
            mChannel = channel;
        }
    }

    /**
     * Organization and channel are ignored, though the real SDK needs them to register; the device
     * id is a random one kept in prefs.
     */
    public static synchronized boolean a(Context context, b_3 option) {
        sContext = context.getApplicationContext();
        SharedPreferences prefs = sContext.getSharedPreferences("smsdk_stub", Context.MODE_PRIVATE);
        if (prefs.getString("device_id", "").isEmpty()) {
            prefs.edit().putString("device_id", UUID.randomUUID().toString().replace("-", "")).apply();
        }
        return true;
    }

    public static String c() {
        if (sContext == null) {
            return "";
        }
        return sContext.getSharedPreferences("smsdk_stub", Context.MODE_PRIVATE).getString("device_id", "");
    }
}
