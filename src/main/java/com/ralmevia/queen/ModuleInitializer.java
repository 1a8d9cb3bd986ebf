/*
 * Drives the app's seven AppInitTask modules through the app lifecycle, always in the fixed list
 * order. attach forwards the base context. init forwards onAppCreate and then routes login, logout
 * and foreground events to the same tasks. attach is meant to run before init, as
 * attachBaseContext runs before onCreate in an Application. The list is built once per process,
 * when the class loads.
 */
package com.ralmevia.queen;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.ralmevia.common.user.LoginStatusWatcherAdapter;
import com.ralmevia.common.user.QueenUserManager;
import com.ralmevia.queen.chat.ChatModule;
import com.ralmevia.queen.init.AppInitTask;
import com.ralmevia.queen.push.PushComponent;
import com.ralmevia.queen.push2.PushInitializer;
import com.ralmevia.queen.share.ShareInitModule;
import com.ralmevia.queen.storage.StorageInitializer;
import com.ralmevia.queen.update.UpdateAppInit;
import com.ralmevia.queen.util.QueenAppInitializer;
import com.quavatro.ingkee.base.utils.android.SimpleActivityLifecycleCallbacks;

import java.util.Arrays;
import java.util.List;

/**
 * 各模块的初始化入口：创建应用的 AppInitTask，并把应用的各个阶段分发给它们
 */
public class ModuleInitializer {

    /**
     * Arrays.asList gives a fixed-size list. Its order is the order every phase is dispatched in,
     * so a task that needs another task's setup must come after it.
     */
    static final List<AppInitTask> tasks = Arrays.<AppInitTask>asList(
            new QueenAppInitializer(),
            new StorageInitializer(),
            new UpdateAppInit(),
            new ShareInitModule(),
            new ChatModule(),
            new PushComponent(),
            new PushInitializer());

    public static void attach(Context base) {
        for (AppInitTask task : tasks) {
            task.onContextAttached(base);
        }
    }

    public static void init(Application application) {
        for (AppInitTask task : tasks) {
            task.onAppCreate(application);
        }

        // The watcher is registered only after every onAppCreate has run, so each task is set up
        // before any onUserLogin or onUserLogout reaches it.
        QueenUserManager.ins().addLoginStatusWatcher(new LoginStatusWatcherAdapter() {
            @Override
            public void afterLogin() {
                super.afterLogin();
                for (AppInitTask task : tasks) {
                    task.onUserLogin();
                }
            }

            @Override
            public void afterLogout() {
                super.afterLogout();
                for (AppInitTask task : tasks) {
                    task.onUserLogout();
                }
            }
        });

        // 没有可见页面时有页面启动，即应用回到前台
        application.registerActivityLifecycleCallbacks(new SimpleActivityLifecycleCallbacks() {
            private int startedCount = 0;

            @Override
            public void onActivityStarted(Activity activity) {
                super.onActivityStarted(activity);
                // The post-increment tests the old count: going from 0 to 1 started activities, as
                // on launch or on return from the background, fires onAppForeground; opening a
                // second screen, from 1 to 2, does not.
                if (startedCount++ == 0) {
                    for (AppInitTask task : tasks) {
                        task.onAppForeground();
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                super.onActivityStopped(activity);
                startedCount--;
            }
        });
    }
}
