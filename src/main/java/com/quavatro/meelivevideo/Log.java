/*
 * Forwards info, error and debug messages unchanged to android.util.Log under the caller's tag, so
 * all SDK logging passes through one class.
 */
package com.quavatro.meelivevideo;

/**
 * The SDK's log facade over android.util.Log.
 */
public class Log {

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
