/*
 * Deletes the top-level entries of a directory whose last modification is at least the configured
 * age ago. It always asks to run, so every Storage cleanup applies it.
 */
package com.ralmevia.queen.storage;

import android.support.annotation.NonNull;

import com.quavatro.ingkee.base.utils.file.FileUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * 根据文件最近修改时间清理
 */
public class MaxAgeStrategy implements FileCleanPolicy {

    private final long maxAgeMillis;

    public MaxAgeStrategy(int size, TimeUnit unit) {
        // Example: 7 DAYS becomes 604,800,000 ms.
        this.maxAgeMillis = unit.toMillis(size);
    }

    @Override
    public void clear(@NonNull File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            long age = System.currentTimeMillis() - file.lastModified();
            if (age >= maxAgeMillis) {
                FileUtils.deleteContents(file);
                ClearStrategy.deleteFile(file);
            }
        }
    }

    @Override
    public boolean shouldClear(@NonNull File dir) {
        return true;
    }
}
