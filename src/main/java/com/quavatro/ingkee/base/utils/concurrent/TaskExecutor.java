package com.quavatro.ingkee.base.utils.concurrent;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A growing pool for background tasks: idle threads end after a minute.
 */
public class TaskExecutor extends ThreadPoolExecutor {

    public TaskExecutor(ThreadFactory factory) {
        // No core threads and a hand-off queue: a task finding no idle thread starts a new one,
        // with no limit.
        super(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), factory);
    }
}
