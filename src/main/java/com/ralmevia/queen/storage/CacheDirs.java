package com.ralmevia.queen.storage;

import java.io.File;

/**
 * 缓存文件夹
 */
public class CacheDirs {
    /**
     * Each call builds the storage and registers it with StorageManager (once per directory), so
     * its limit applies when the app comes to the foreground; StorageInitializer registers them at
     * start.
     */
    public static File imageDir() {
        Storage storage = Storage.builder("image")
                .baseDir(Storage.externalFilesDir)
                .persistent(true)
                .addSizeLimit(20, ClearStrategy.BY_AGE)
                .build();
        StorageManager.register(storage);
        // Returns a subfolder "image" inside the "image" storage directory.
        return storage.getFile("image");
    }

    /**
     * 音频
     */
    public static File audioDir() {
        Storage storage = Storage.builder("audio")
                .baseDir(Storage.externalFilesDir)
                .persistent(true)
                .addSizeLimit(20, ClearStrategy.BY_AGE)
                .build();
        StorageManager.register(storage);
        return storage.getFile("audio");
    }

    /**
     * 录音
     */
    public static File recordAudioDir() {
        Storage storage = Storage.builder("record_audio_android")
                .baseDir(Storage.externalFilesDir)
                .persistent(true)
                .addSizeLimit(20, ClearStrategy.BY_AGE)
                .build();
        StorageManager.register(storage);
        // The storage directory is "record_audio_android" but the returned child is "audio".
        return storage.getFile("audio");
    }
}
