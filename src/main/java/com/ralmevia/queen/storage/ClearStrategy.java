/*
 * Orders a directory's top-level entries and deletes them from the front until a requested number
 * of bytes is freed. The two shared instances differ only in ordering: largest first or oldest
 * first.
 */
package com.ralmevia.queen.storage;

import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;
import android.util.Log;

import com.quavatro.ingkee.base.utils.file.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 清理策略
 */
public abstract class ClearStrategy {
    private static final String TAG = "ClearStrategy";

    /**
     * Reverses an ascending size comparison, so the entry with the largest FileUtils.getSize comes
     * first.
     */
    @VisibleForTesting
    static final Comparator<File> LARGEST_FIRST = Collections.reverseOrder(
            new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    return Long.compare(FileUtils.getSize(o1), FileUtils.getSize(o2));
                }
            });
    @VisibleForTesting
    static final Comparator<File> OLDEST_FIRST = new Comparator<File>() {
        @Override
        public int compare(File o1, File o2) {
            return Long.compare(o1.lastModified(), o2.lastModified());
        }
    };
    /**
     * 清理最大文件, 优先
     */
    public static final ClearStrategy BY_SIZE = new ClearStrategy() {
        @Override
        protected void sortFiles(List<File> files) {
            Collections.sort(files, LARGEST_FIRST);
        }
    };
    /**
     * 清理最久的文件, 优先
     */
    public static final ClearStrategy BY_AGE = new ClearStrategy() {
        @Override
        protected void sortFiles(List<File> files) {
            Collections.sort(files, OLDEST_FIRST);
        }
    };

    /**
     * Also used by MaxAgeStrategy; a failed delete is only logged and never thrown.
     */
    static void deleteFile(File file) {
        boolean success = file.delete();
        if (!success) {
            Log.w(TAG, "delete file failed, file:" + file);
        }
    }

    /**
     * size is the amount to free, not the size to keep. Example with BY_SIZE and entries of 5, 4
     * and 3 MB, size 6 MB: 5 MB is deleted (5 < 6), then 4 MB (9), then it stops, so it can free
     * more than asked. A null listing does nothing.
     */
    public void trimToSize(@NonNull File dir, long size) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        List<File> fileList = new ArrayList<>(Arrays.asList(files));
        sortFiles(fileList);
        long deleted = 0;
        while (deleted < size && !fileList.isEmpty()) {
            File file = fileList.remove(0);
            long len = FileUtils.getSize(file);
            // Contents go first because File.delete fails on a non-empty directory.
            FileUtils.deleteContents(file);
            deleteFile(file);
            deleted += len;
        }
    }

    protected abstract void sortFiles(List<File> files);


}
