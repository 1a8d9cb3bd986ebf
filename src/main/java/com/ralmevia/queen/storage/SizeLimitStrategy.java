/*
 * Keeps a directory at or under a byte limit by handing the excess to a ClearStrategy.
 */
package com.ralmevia.queen.storage;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import com.quavatro.ingkee.base.utils.file.FileUtils;

import java.io.File;

/**
 * 目录大小限制清理策略
 */
public class SizeLimitStrategy implements FileCleanPolicy {
    private final long sizeLimit;
    private final ClearStrategy strategy;

    SizeLimitStrategy(@IntRange(from = 100) long size, ClearStrategy strategy) {
        this.sizeLimit = size;
        this.strategy = strategy;
    }

    @Override
    public boolean shouldClear(@NonNull File dir) {
        return FileUtils.getSize(dir) > sizeLimit;
    }

    @Override
    public void clear(@NonNull File dir) {
        // Example: a limit of 20 MB (20,971,520 bytes) with 25 MB in use gives 5,242,880 bytes to
        // free. If the result is zero or less, no trimming happens.
        long bytes = FileUtils.getSize(dir) - sizeLimit;
        if (bytes > 0) {
            strategy.trimToSize(dir, bytes);
        }
    }
}
