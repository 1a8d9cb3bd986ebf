/*
 * Provides a lazily created singleton Rx Scheduler that runs work on the looper of the shared
 * handler thread from ThreadPools.
 */
package com.quavatro.ingkee.network.http;

import com.quavatro.ingkee.base.utils.concurrent.ThreadPools;

import java.util.concurrent.atomic.AtomicReference;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;

public class NetworkScheduler {
    private static final AtomicReference<NetworkScheduler> INSTANCE = new AtomicReference<>();

    private final Scheduler scheduler;

    private static NetworkScheduler getInstance() {
        // Lock-free lazy initialization. Racing threads may each construct an instance, but
        // compareAndSet stores only the first, and a losing thread loops and returns the stored
        // one.
        for (; ; ) {
            NetworkScheduler instance = INSTANCE.get();
            if (instance != null) {
                return instance;
            }

            instance = new NetworkScheduler();
            if (INSTANCE.compareAndSet(null, instance)) {
                return instance;
            }
        }
    }

    private NetworkScheduler() {
        scheduler = AndroidSchedulers.from(ThreadPools.handlerThread.get().getLooper());
    }

    public static Scheduler getScheduler() {
        return getInstance().scheduler;
    }
}
