/*
 * Provides two process-wide fixed-size pools, each built on the first get of its memoized supplier
 * and returned unchanged afterwards.
 */
package com.quavatro.ingkee.base.utils.concurrent;

import android.os.Process;

import com.quavatro.ingkee.base.utils.guava.Supplier;
import com.quavatro.ingkee.base.utils.guava.Suppliers;

import java.util.concurrent.ExecutorService;

/**
 * Shared pools: IO for blocking work, COMPUTE (one thread per core) for CPU work.
 */
public class InkeExecutors {

    private InkeExecutors() {
    }

    public static final Supplier<ExecutorService> IO = Suppliers.memoize(new Supplier<ExecutorService>() {
        @Override
        public ExecutorService get() {
            // Four threads regardless of core count, named Inke-IO-1, Inke-IO-2 and so on,
            // non-daemon and at background priority.
            return InkeThreadPools.newPool(4, new InkeThreadFactory("Inke-IO-", Process.THREAD_PRIORITY_BACKGROUND, false));
        }
    });

    public static final Supplier<ExecutorService> COMPUTE = Suppliers.memoize(new Supplier<ExecutorService>() {
        @Override
        public ExecutorService get() {
            // Sized from availableProcessors at the first get, e.g. 8 threads on an 8-core device;
            // the size does not change later.
            return InkeThreadPools.newPool(Runtime.getRuntime().availableProcessors(),
                    new InkeThreadFactory("Inke-Compute-", Process.THREAD_PRIORITY_BACKGROUND, false));
        }
    });
}
