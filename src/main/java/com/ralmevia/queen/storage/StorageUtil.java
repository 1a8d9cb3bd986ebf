package com.ralmevia.queen.storage;

import java.io.File;

/**
 * Folder for short-lived files such as cropped images.
 */
public class StorageUtil {
    /**
     * Builds and registers the "temp" storage on every call, then returns its folder.
     */
    public static File getTempDir() {
        Storage storage = Storage.builder("temp")
                .baseDir(Storage.cacheDir)
                .addMaxAge(1)
                .build();
        StorageManager.register(storage);
        return storage.getDir();
    }
}
