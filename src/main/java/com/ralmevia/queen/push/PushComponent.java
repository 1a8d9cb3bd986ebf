/*
 * Startup task that brings up push delivery when the app is created. It registers the push task-id
 * cache with storage, initialises JPush, then starts the vendor SDKs through PushInitializer.
 * Tokens are sent to the server at once if a user is already logged in, and again after every
 * later login. Before logout, the server registration for the current uid is dropped. Badge
 * counters are zeroed on both login and logout, so a newly logged-in account starts from zero.
 */
package com.ralmevia.queen.push;

import android.app.Application;
import android.support.annotation.NonNull;

import cn.jpush.android.api.JPushInterface;

import com.ralmevia.common.user.LoginStatusWatcherAdapter;
import com.ralmevia.common.user.QueenUserManager;
import com.ralmevia.queen.init.AppInitTask;
import com.ralmevia.queen.push.handler.PushTaskIdCache;
import com.ralmevia.queen.storage.StorageManager;
import com.quavatro.ingkee.base.utils.AppUtils;
import com.quavatro.ingkee.base.utils.log.AppLogger;

public class PushComponent extends AppInitTask {
    private static final String TAG = "PushComponent";

    @Override
    public void onAppCreate(@NonNull Application app) {
        super.onAppCreate(app);
        StorageManager.register(PushTaskIdCache.TASK_CACHE);

        // JPush is set up here on the calling thread, and PushInitializer's background task sets
        // it up again.
        JPushInterface.setDebugMode(false);
        JPushInterface.stopCrashHandler(AppUtils.getAppContext());
        JPushInterface.init(app);

        PushInitializer.initAll(app);
        // Covers a session that is already logged in when this task runs, because the watcher
        // below only reacts to later logins.
        if (QueenUserManager.ins().isLogin()) {
            PushRegisterProxy.registerAll();
        }
        QueenUserManager.ins().addLoginStatusWatcher(new LoginStatusWatcherAdapter() {
            @Override
            public void afterLogin() {
                super.afterLogin();
                AppLogger.info(true, "[push component] 登陆成功注册推送服务");
                PushRegisterProxy.registerAll();
            }

            @Override
            public void beforeLogout() {
                super.beforeLogout();
                AppLogger.info(true, "[push component] 用户退出登陆, 取消注册推送服务");
                // Read in beforeLogout, while the uid is still set; a uid of zero or below skips
                // the unregister request.
                int uid = QueenUserManager.ins().getUid();
                if (uid > 0) {
                    PushRegisterProxy.unregisterPush(uid);
                }
            }
        });
    }

    @Override
    public void onUserLogin() {
        super.onUserLogin();
        AppLogger.info(true, "PushComponent onLogin uid :" + QueenUserManager.ins().getUid());
        PushBadgeManager.getInstance().resetBadgeCounts();
    }

    @Override
    public void onUserLogout() {
        super.onUserLogout();
        PushBadgeManager.getInstance().resetBadgeCounts();
    }
}
