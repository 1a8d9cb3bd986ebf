package com.quavatro.ingkee.base.utils.file;

import java.io.File;
import java.io.IOException;

/**
 * File sizes, creation and recursive deletion.
 */
public class FileUtils {

    private FileUtils() {
    }

    /**
     * Size of a file, or the total size of everything under a directory.
     */
    public static long getSize(File file) {
        // Null or missing gives 0.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null on an I/O error or without permission; such folders count as 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    /**
     * Deletes everything inside a directory, keeping the directory itself.
     */
    public static void deleteContents(File dir) {
        // Null when dir is not a folder or cannot be read; nothing is deleted then.
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Children go first because a folder must be empty before delete succeeds; failed
            // deletes are ignored.
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }

    /**
     * Creates the file (and its parent folders) if it does not exist yet.
     */
    public static boolean createFile(File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        // Returns false, not an exception, when the file already exists.
        return file.createNewFile();
    }
}
