/*
 * Static factories for RxJava callbacks: a no-op Action1, and wrappers that run a given action and
 * log anything it throws at warning level instead of passing it to the caller.
 */
package com.ralmevia.common.connection.core.utils;

import android.support.annotation.NonNull;
import android.util.Log;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Action2;

public class Actions {

    private static final String TAG = "Actions";

    private Actions() {
    }

    public static <T> Action1<T> empty() {
        // Builds a new no-op instance on each call.
        return new Action1<T>() {
            @Override
            public void call(T arg) {}
        };
    }

    public static Action0 safe(@NonNull final Action0 action0) {
        return new Action0() {
            @Override
            public void call() {
                try {
                    action0.call();
                } catch (Exception e) {
                    Log.w(TAG, "SAFE ACTION break down: ", e);
                }
            }
        };
    }

    public static <T> Action1<T> safe(final Action1<T> action1) {
        return new Action1<T>() {
            @Override
            public void call(T t) {
                try {
                    action1.call(t);
                } catch (Throwable e) {
                    Log.w(TAG, "SAFE ACTION break down: ", e);
                }
            }
        };
    }

    public static <P1, P2> Action2<P1, P2> safe(final Action2<P1, P2> action2) {
        return new Action2<P1, P2>() {
            @Override
            public void call(P1 p1, P2 p2) {
                try {
                    action2.call(p1, p2);
                } catch (Exception e) {
                    Log.w(TAG, "SAFE ACTION break down: ", e);
                }
            }
        };
    }
}
