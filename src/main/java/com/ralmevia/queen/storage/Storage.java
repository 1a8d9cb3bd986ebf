/*
 * Describes one managed directory: a name under a base directory, a set of cleanup policies and an
 * optional old location to migrate files from. init must run first to set the per-user roots, or
 * build throws. Instances are registered with StorageManager, which runs applyCleanup and clearDir
 * across them. Equality by directory path keeps one entry per directory.
 */
package com.ralmevia.queen.storage;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.quavatro.ingkee.base.utils.permission.InkePermission;
import com.quavatro.ingkee.base.utils.file.FileUtils;
import com.quavatro.ingkee.base.utils.log.AppLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 目录管理器
 */
public class Storage {

    private static volatile boolean initialized = false;
    public static File filesDir;
    public static File cacheDir;
    public static File externalFilesDir;
    public static File externalCacheDir;

    // 自定义目录
    @Nullable
    private final File fallbackDir;
    // 父目录
    @NonNull
    private final File parentDir;
    // 子目录
    @NonNull
    private final String subDir;
    // 如果true，则会在clearDir时清空该目录
    private final boolean persistent;
    // 目录清理策略
    @NonNull
    private final FileCleanPolicy strategy;
    // 目录缓存
    private volatile File dir;

    /**
     * Throws IllegalStateException before init, so builders and CacheDirs calls must come after
     * Storage.init.
     */
    private Storage(Builder builder) {
        if (!initialized) {
            throw new IllegalStateException("uninitialized state!!! call Storage.init() first");
        }
        this.parentDir = builder.baseDir;
        this.subDir = builder.name;
        this.persistent = builder.persistent;
        this.strategy = new FileCleanPolicy.Composite(builder.policies);
        this.fallbackDir = builder.customDir;
    }

    /**
     * Each root is a userId subdirectory. The two external roots fall back to the internal ones
     * when external storage is not mounted or write permission is missing, so external and
     * internal roots can be the same directory.
     */
    public static void init(@NonNull Context context, @NonNull String userId) {
        initialized = true;
        cacheDir = new File(context.getCacheDir(), userId);
        StorageManager.ensureDirExists(cacheDir);

        externalCacheDir = isExternalAvailable() ?
                new File(context.getExternalCacheDir(), userId) :
                cacheDir;
        StorageManager.ensureDirExists(externalCacheDir);

        filesDir = new File(context.getFilesDir(), userId);
        StorageManager.ensureDirExists(filesDir);

        externalFilesDir = isExternalAvailable() ?
                new File(Environment.getExternalStorageDirectory(), userId) :
                filesDir;
        StorageManager.ensureDirExists(externalFilesDir);
    }

    /**
     * Needs both a mounted state and the WRITE_EXTERNAL_STORAGE grant. The result is only read in
     * init, so a permission granted later does not move the roots.
     */
    public static boolean isExternalAvailable() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) &&
                InkePermission.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /**
     * Built and created on first call, then cached. ensureDirExists uses mkdir, so parentDir must
     * already exist.
     */
    @NonNull
    public synchronized File getDir() {
        if (dir == null) {
            dir = new File(parentDir, subDir);
            StorageManager.ensureDirExists(dir);
        }
        return dir;
    }

    /**
     * Returns the file under this directory, moving it from fallbackDir when only the old copy
     * exists. If the rename fails, the old path is returned, so callers can get either location.
     * If neither copy exists, the new path is returned without creating it.
     */
    public File getFile(String fileName) {
        File file = new File(getDir(), fileName);
        if (file.exists()) {
            return file;
        }
        if (fallbackDir != null) {
            File oldFile = new File(fallbackDir, fileName);
            if (oldFile.exists() && !file.exists()) {
                boolean success = oldFile.renameTo(file);
                if (!success) {
                    AppLogger.warn(true, "rename失败, from:" + oldFile + ", to: " + file);
                    return oldFile;
                }
            }
        }
        return file;
    }

    /**
     * 按清理策略清理目录
     */
    @WorkerThread
    public void applyCleanup() {
        File dir = getDir();
        if (strategy.shouldClear(dir)) {
            strategy.clear(dir);
        }
    }

    public boolean isPersistent() {
        return persistent;
    }

    @WorkerThread
    public void clearDir() {
        // Only persistent storages are emptied, matching StorageManager.cleanableSize; the
        // directory itself is kept.
        if (persistent) {
            FileUtils.deleteContents(getDir());
        }
    }

    public long getSize() {
        return FileUtils.getSize(getDir());
    }

    /**
     * Storages of the same directory are equal, so StorageManager keeps each directory once.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Storage && new File(parentDir, subDir).equals(new File(((Storage) o).parentDir, ((Storage) o).subDir));
    }

    /**
     * Uses the same combined path as equals, so equal storages hash alike.
     */
    @Override
    public int hashCode() {
        return new File(parentDir, subDir).hashCode();
    }

    public static Builder builder(String dirName) {
        return new Builder(dirName);
    }

    /**
     * baseDir defaults to filesDir as read when the builder is created, so a builder made before
     * init has a null base. With no policies added, applyCleanup never clears.
     */
    public static class Builder {
        private final String name;
        // 父目录
        private File baseDir = filesDir;
        // 如果true，则会在clearDir时清空该目录
        private boolean persistent = true;
        // 目录清理策略
        private final List<FileCleanPolicy> policies = new ArrayList<>();
        // 自定义目录
        private File customDir;

        public Builder(String name) {
            this.name = name;
        }

        public Builder baseDir(@NonNull File baseDir) {
            this.baseDir = baseDir;
            return this;
        }

        public Builder customDir(@NonNull File customDir) {
            // Checked only in debug builds; in release a missing or non-directory path is
            // accepted.
            ContractValidator.assertTrue(customDir.exists());
            ContractValidator.assertTrue(customDir.isDirectory());
            this.customDir = customDir;
            return this;
        }

        public Builder persistent(boolean persistent) {
            this.persistent = persistent;
            return this;
        }

        public Builder addSizeLimit(@IntRange(from = 1) int sizeMb, @NonNull ClearStrategy strategy) {
            // Converts megabytes to bytes; for example, 20 gives 20,971,520.
            policies.add(new SizeLimitStrategy(sizeMb * 1024 * 1024, strategy));
            return this;
        }

        public Builder addMaxAge(@IntRange(from = 1) int days) {
            policies.add(new MaxAgeStrategy(days, TimeUnit.DAYS));
            return this;
        }

        public Builder addPolicy(@NonNull FileCleanPolicy policy) {
            this.policies.add(policy);
            return this;
        }

        @NonNull
        public Storage build() {
            return new Storage(this);
        }
    }

}
