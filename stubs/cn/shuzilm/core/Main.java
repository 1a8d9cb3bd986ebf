// Stand-in for Shuzilm's Main (a(ctx,key)=init, a(ctx,channel,msg)=go): go makes a stable device id once and writes it where the SDK keeps it, "<package>_dna" prefs, key "device_id".
package cn.shuzilm.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class Main {
    public static void a(Context context, String apiKey) {
    }

    public static synchronized void a(Context context, String channel, String message) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName() + "_dna", Context.MODE_PRIVATE);
        if (prefs.getString("device_id", "").isEmpty()) {
            prefs.edit().putString("device_id", UUID.randomUUID().toString().replace("-", "")).apply();
        }
    }
}
