/*
 * Static helpers that read push registration ids using the application context, one of them
 * through JPushInterface, and test an id string for emptiness.
 */
package com.ralmevia.queen.push.handler;

import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.quavatro.ingkee.base.utils.AppUtils;
import com.xiaomi.mipush.sdk.k;

public class PushRegistrationIds {

    private PushRegistrationIds() { }

    public static String getXiaomiRegId() {
        return k.n(AppUtils.getAppContext());
    }

    public static String getJPushRegId() {
        return JPushInterface.getRegistrationID(AppUtils.getAppContext());
    }

    public static boolean isNotEmpty(String regId) {
        return !TextUtils.isEmpty(regId);
    }

}
