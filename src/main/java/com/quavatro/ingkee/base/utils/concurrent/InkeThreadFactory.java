/*
 * Creates threads named with the prefix plus a running number starting at 1, and sets their
 * Android priority on entry. The priority is applied inside the wrapped run because
 * Process.setThreadPriority acts on the calling thread.
 */
package com.quavatro.ingkee.base.utils.concurrent;

import android.os.Process;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names threads prefix + number and runs them at the given Android thread priority.
 */
public class InkeThreadFactory implements ThreadFactory {

    private final String mPrefix;
    private final int mPriority;
    private final boolean mDaemon;
    /**
     * Atomic because a pool may call newThread from several threads at once; getAndIncrement
     * yields 1, 2, 3 for successive threads.
     */
    private final AtomicInteger mCount = new AtomicInteger(1);

    public InkeThreadFactory(String prefix, int priority, boolean daemon) {
        mPrefix = prefix;
        mPriority = priority;
        mDaemon = daemon;
    }

    @Override
    public Thread newThread(final Runnable r) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(mPriority);
                r.run();
            }
        }, mPrefix + mCount.getAndIncrement());
        thread.setDaemon(mDaemon);
        return thread;
    }
}
