/*
 * Base class of startup tasks. Every lifecycle hook is an empty no-op, so a subclass overrides
 * only the ones it needs, and isDebugMode defaults to false.
 */
package com.ralmevia.queen.init;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;

/**
 * 应用初始化任务：由 ModuleInitializer 在应用启动、登录、登出、回到前台时依次回调
 */
public abstract class AppInitTask {

    public void onContextAttached(@NonNull Context base) {
    }

    public void onAppCreate(@NonNull Application application) {
    }

    public void onUserLogin() {
    }

    public void onUserLogout() {
    }

    public void onAppForeground() {
    }

    public boolean isDebugMode() {
        return false;
    }
}
