// Stand-in for Xiaomi push's Logger (obfuscated i: a=setLogger); nothing is logged.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.b.a_2;

public class i {
    public static void a(Context context, a_2 logger) {
    }
}
