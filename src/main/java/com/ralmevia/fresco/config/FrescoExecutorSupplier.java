/*
 * Gives Fresco's image pipeline its thread pools. Disk reads and writes and general background
 * work come from the shared IO executors, decoding comes from the shared compute executor, and
 * light tasks come from a dedicated pool. Every executor is obtained once in the constructor, and
 * the same field is returned on every call.
 */
package com.ralmevia.fresco.config;

import android.os.Process;

import com.facebook.imagepipeline.core.ExecutorSupplier;
import com.quavatro.ingkee.base.utils.concurrent.InkeExecutors;
import com.quavatro.ingkee.base.utils.concurrent.InkeThreadFactory;
import com.quavatro.ingkee.base.utils.concurrent.InkeThreadPools;

import java.util.concurrent.Executor;

class FrescoExecutorSupplier implements ExecutorSupplier {
    private static final int LIGHT_WORK_THREAD_COUNT = 1;

    private final Executor localStorageExecutor;
    private final Executor decodeExecutor;
    private final Executor backgroundExecutor;
    private final Executor lightweightExecutor;

    FrescoExecutorSupplier() {
        localStorageExecutor = InkeExecutors.IO.get();
        decodeExecutor = InkeExecutors.COMPUTE.get();
        backgroundExecutor = InkeExecutors.IO.get();
        // A single background-priority thread named Fresco-Light-Work, so lightweight tasks run
        // one at a time.
        lightweightExecutor = InkeThreadPools
                .newPool(LIGHT_WORK_THREAD_COUNT,
                        new InkeThreadFactory("Fresco-Light-Work", Process.THREAD_PRIORITY_BACKGROUND, false));
    }

    @Override
    public Executor forLocalStorageRead() {
        return localStorageExecutor;
    }

    /**
     * Writes share the read executor.
     */
    @Override
    public Executor forLocalStorageWrite() {
        return localStorageExecutor;
    }

    @Override
    public Executor forDecode() {
        return decodeExecutor;
    }

    @Override
    public Executor forBackgroundTasks() {
        return backgroundExecutor;
    }

    @Override
    public Executor forLightweightBackgroundTasks() {
        return lightweightExecutor;
    }
}
