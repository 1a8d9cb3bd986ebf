/*
 * Builds pools through Executors.newFixedThreadPool, where tasks beyond the thread count wait in
 * an unbounded queue.
 */
package com.quavatro.ingkee.base.utils.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Builds fixed-size thread pools.
 */
public class InkeThreadPools {

    private InkeThreadPools() {
    }

    public static ExecutorService newPool(int threads, ThreadFactory factory) {
        return Executors.newFixedThreadPool(threads, factory);
    }
}
