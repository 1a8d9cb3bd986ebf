package com.quavatro.ingkee.base.utils.rx;

import com.quavatro.ingkee.base.utils.log.AppLogger;

import rx.functions.Action1;
import rx.plugins.RxJavaHooks;

/**
 * App-wide rx setup: errors nobody handles are logged instead of crashing a thread.
 */
public class RxConfig {

    private RxConfig() {
    }

    /**
     * Replaces any global onError hook set earlier. Call once at startup, before the subscriptions
     * whose stray errors should be logged.
     */
    public static void init() {
        RxJavaHooks.setOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                AppLogger.error(throwable, "rx undeliverable error");
            }
        });
    }
}
