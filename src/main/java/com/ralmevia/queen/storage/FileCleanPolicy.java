/*
 * Splits a directory cleanup rule into a check and an action, both meant for worker threads.
 * Composite combines several rules and is what Storage holds.
 */
package com.ralmevia.queen.storage;

import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * 文件清理策略
 */
public interface FileCleanPolicy {
    @WorkerThread
    boolean shouldClear(@NonNull File dir);

    @WorkerThread
    void clear(@NonNull File dir);

    class Composite implements FileCleanPolicy {
        private final List<FileCleanPolicy> policies;

        Composite(@NonNull List<FileCleanPolicy> policies) {
            this.policies = Collections.unmodifiableList(policies);
        }

        /**
         * True as soon as any policy asks for cleanup; an empty list gives false.
         */
        @Override
        public boolean shouldClear(@NonNull File dir) {
            for (FileCleanPolicy policy : policies) {
                if (policy.shouldClear(dir)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Each policy is checked again right before its own clear, so only the ones that need it
         * run, in list order. An earlier clear can change a later check.
         */
        @Override
        public void clear(@NonNull File dir) {
            for (FileCleanPolicy policy : policies) {
                if (policy.shouldClear(dir)) {
                    policy.clear(dir);
                }
            }
        }
    }
}
