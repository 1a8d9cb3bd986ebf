// Stand-in for vivo push's OpenClientPushMessageReceiver base: turns the push broadcast into onReceiveRegId / onNotificationMessageClicked.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.vivo.pushclient.action.RECEIVE";
    public static final String EXTRA_METHOD = "method";
    public static final String EXTRA_DATA = "data";
    public static final String METHOD_REG_ID = "onReceiveRegId";
    public static final String METHOD_CLICKED = "onNotificationMessageClicked";

    @Override
    public void onReceive(Context context, Intent intent) {
        String method = intent.getStringExtra(EXTRA_METHOD);
        String data = intent.getStringExtra(EXTRA_DATA);
        if (METHOD_REG_ID.equals(method)) {
            onReceiveRegId(context, data);
        } else if (METHOD_CLICKED.equals(method)) {
            UPSNotificationMessage msg = new UPSNotificationMessage();
            msg.setSkipContent(data);
            onNotificationMessageClicked(context, msg);
        }
    }

    public abstract void onNotificationMessageClicked(Context context, UPSNotificationMessage msg);

    public abstract void onReceiveRegId(Context context, String regId);
}
