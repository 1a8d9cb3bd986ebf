/*
 * Sends the Zego wrapper's info, warning and error messages to android.util.Log under the single
 * fixed tag ZegoLog.
 */
package com.quavatro.meelivevideo.zego.util;

import android.util.Log;

/**
 * Log facade of the Zego link wrapper.
 */
public class ZegoLog {

    private static final String TAG = "ZegoLog";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
