/*
 * Keeps a process-wide list of registered storages and runs size totals, clearing and trimming
 * across all of them in registration order. ensureDirExists is the helper Storage uses to create
 * directories.
 */
package com.ralmevia.queen.storage;

import android.support.annotation.WorkerThread;
import android.util.Log;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * 文件存储管理器
 */
public class StorageManager {
    private static final String TAG = "InkeStorageManager";
    private static final List<Storage> storages = new LinkedList<>();

    public static void register(Storage storage) {
        // Uses equals: Storage compares directories, so a new instance for a directory already
        // registered is not added again.
        if (!storages.contains(storage)) {
            storages.add(storage);
        }
    }

    public static long totalSize() {
        long size = 0L;
        for (Storage storage : storages) {
            size += storage.getSize();
        }
        return size;
    }

    /**
     * Counts only persistent storages, the ones clearAll actually empties.
     */
    public static long cleanableSize() {
        long size = 0L;
        for (Storage storage : storages) {
            if (storage.isPersistent()) {
                size += storage.getSize();
            }
        }
        return size;
    }

    @WorkerThread
    public static void clearAll() {
        for (Storage storage : storages) {
            storage.clearDir();
        }
    }

    /**
     * Each storage decides through its own policies whether to delete anything.
     */
    @WorkerThread
    public static void trimAll() {
        for (Storage storage : storages) {
            storage.applyCleanup();
        }
    }

    /**
     * Creates only the last path level with mkdir. A null is ignored and a failure is only logged,
     * so callers go on with a directory that may not exist.
     */
    public static void ensureDirExists(File dir) {
        if (dir != null && !dir.exists()) {
            boolean made = dir.mkdir();
            if (!made) {
                Log.w(TAG, "makeSureDirExists: mkdir failed, dir = " + dir);
            }
        }
    }
}
