/*
 * Receives callbacks from the vivo push SDK. A tapped notification's skip content is passed to
 * NotifyPushCenter, tagged with the VPush channel. A newly issued registration id triggers the
 * vivo registration request to the app server.
 */
package com.ralmevia.queen.push;

import android.content.Context;
import android.util.Log;

import com.ralmevia.queen.push.notify.NotifyPushCenter;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class VivoPushMessageReceiver extends OpenClientPushMessageReceiver {

    /**
     * 点击通知的回调方法
     */
    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
        NotifyPushCenter.dispatch(context, msg.getSkipContent(), NotifyPushCenter.NotifyPushChannel.VPush);
    }

    @Override
    public void onReceiveRegId(Context context, String data) {
        Log.i("PushMessageReceiver", "onReceiveRegIdvivopush: " + data);
        // The data argument is only logged; registerVivoPush reads the id from PushClient itself.
        PushRegisterProxy.registerVivoPush();
    }
}
