/*
 * Sets up the per-user storage roots at app start and registers the size-limited directories.
 * Every registered storage is trimmed shortly after each return to the foreground.
 */
package com.ralmevia.queen.storage;

import android.app.Application;
import android.support.annotation.NonNull;

import bolts.Continuation;
import bolts.Task;

import com.ralmevia.queen.init.AppInitTask;

/**
 * 存储 初始化与清理
 */
public class StorageInitializer extends AppInitTask {
    @Override
    public void onAppCreate(@NonNull final Application app) {
        super.onAppCreate(app);
        // Must come before the directory calls below, since building a Storage throws before init.
        Storage.init(app, "queen");
        // 有上限的目录先登记，回到前台时按各自的策略清理
        CacheDirs.imageDir();
        CacheDirs.audioDir();
        CacheDirs.recordAudioDir();
        StorageUtil.getTempDir();
    }

    @Override
    public void onAppForeground() {
        super.onAppForeground();
        // Task.delay counts milliseconds, and the trim runs on the bolts background executor, off
        // the main thread as trimAll expects.
        Task.delay(10).onSuccess(new Continuation<Void, Void>() {
            @Override
            public Void then(Task<Void> task) throws Exception {
                // 后台线程清理
                StorageManager.trimAll();
                return null;
            }
        }, Task.BACKGROUND_EXECUTOR);
    }
}
