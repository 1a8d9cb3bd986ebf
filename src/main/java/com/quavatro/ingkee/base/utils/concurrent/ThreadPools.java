/*
 * Holds two lazily built, process-wide singletons: a TaskExecutor on Inke-Task-N background
 * threads and one HandlerThread named Inke-Handler. Both suppliers are memoized, so every get
 * returns the same instance.
 */
package com.quavatro.ingkee.base.utils.concurrent;

import android.os.HandlerThread;
import android.os.Process;

import com.quavatro.ingkee.base.utils.guava.Supplier;
import com.quavatro.ingkee.base.utils.guava.Suppliers;

/**
 * The app's shared background executor and shared background HandlerThread, both made on first use.
 */
public class ThreadPools {

    private ThreadPools() {
    }

    public static final Supplier<TaskExecutor> executor = Suppliers.memoize(new Supplier<TaskExecutor>() {
        @Override
        public TaskExecutor get() {
            return new TaskExecutor(new InkeThreadFactory("Inke-Task-", Process.THREAD_PRIORITY_BACKGROUND, false));
        }
    });

    public static final Supplier<HandlerThread> handlerThread = Suppliers.memoize(new Supplier<HandlerThread>() {
        @Override
        public HandlerThread get() {
            HandlerThread thread = new HandlerThread("Inke-Handler", Process.THREAD_PRIORITY_BACKGROUND);
            // Started before it is returned, so callers can take its Looper right away.
            thread.start();
            return thread;
        }
    });
}
