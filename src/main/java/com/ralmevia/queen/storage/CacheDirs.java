package com.ralmevia.queen.storage;

import java.io.File;

/**
 * 缓存文件夹
 */
public class CacheDirs {
    /**
     * Each call builds and registers nothing; the limit only takes effect if this Storage is
     * registered elsewhere.
     */
    public static File imageDir() {
        Storage storage = Storage.builder("image")
                .baseDir(Storage.externalFilesDir)
                .persistent(true)
                .addSizeLimit(20, ClearStrategy.BY_AGE)
                .build();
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
        // The storage directory is "record_audio_android" but the returned child is "audio".
        return storage.getFile("audio");
    }
}
