/*
 * Listens for system broadcasts and, on a connectivity change, updates the shared network type and
 * announces the change over EventBus. register builds one filter with several actions and installs
 * a new receiver on the given context. onReceive acts only on the connectivity action; every other
 * action returns without effect. The work moves to the main looper, so PhoneInfoConfig.netType is
 * written and both events are posted from the main thread, in that order.
 */
package com.ralmevia.common.network.netchange;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ralmevia.common.network.Network;
import com.ralmevia.common.network.atom.PhoneInfoConfig;
import com.quavatro.ingkee.base.utils.android.Networks;

import org.greenrobot.eventbus.EventBus;

/**
 * 备注 :帮忙处理网络变化
 */

public class NetworkChangeReceiver extends BroadcastReceiver {
    public NetworkChangeReceiver() {
    }

    public static void register(Context context) {
        IntentFilter localIntentFilter = new IntentFilter("android.intent.action.NEW_OUTGOING_CALL");
        localIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        localIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        localIntentFilter.addAction("com.tencent.auth.BROWSER");
        localIntentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        localIntentFilter.addAction("android.intent.action.ACTION_SHUTDOWN");
        localIntentFilter.addAction("android.intent.action.PHONE_STATE");

        localIntentFilter.addAction("com.tencent.auth.BROWSER");
        localIntentFilter.addAction("android.intent.action.HEADSET_PLUG");
        // The maximum priority lets this receiver be offered ordered broadcasts ahead of receivers
        // with lower priority.
        localIntentFilter.setPriority(Integer.MAX_VALUE);
        NetworkChangeReceiver localNetworkChangeReceiver = new NetworkChangeReceiver();
        // Each call registers a separate instance, so calling register repeatedly makes each
        // broadcast handled once per registration.
        context.registerReceiver(localNetworkChangeReceiver, localIntentFilter);
    }

    public void onReceive(final Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // netType is updated before the events go out, so a subscriber that reads it
                    // while handling either event sees the new state.
                    PhoneInfoConfig.netType = Network.getWorkState(context);
                    EventBus.getDefault().post(new NetworkChangeEvent(Networks.isNetworkAvailable()));
                    EventBus.getDefault().post(new NetworkStateChangeEvent());
                }
            });
        }
    }
}
