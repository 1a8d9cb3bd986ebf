/*
 * Ties chat data setup to app startup and login. On app creation it initializes the chat data
 * layer, then tries the per-user store. Login repeats only the per-user step. initChatData returns
 * without doing anything unless a user is logged in and external storage permission is granted.
 */
package com.ralmevia.queen.chat;

import android.app.Application;
import android.support.annotation.NonNull;

import com.ralmevia.chatdata.ChatDataInitializer;
import com.ralmevia.common.user.QueenUserManager;
import com.ralmevia.queen.init.AppInitTask;
import com.ralmevia.queen.util.PermissionUtils;
import com.quavatro.ingkee.base.utils.AppUtils;
import com.quavatro.ingkee.base.utils.permission.InkePermission;

/**
 * 聊天模块的初始化
 */
public class ChatModule extends AppInitTask {

    @Override
    public void onAppCreate(@NonNull Application application) {
        super.onAppCreate(application);

        // 初始化聊天数据，如有登录，直接初始化
        ChatDataInitializer.init(application);
        initChatData();
    }

    @Override
    public void onUserLogin() {
        super.onUserLogin();
        initChatData();
    }

    @Override
    public void onUserLogout() {
        super.onUserLogout();
    }

    public static void initChatData() {
        if (!QueenUserManager.ins().isLogin()) {
            return;
        }

        if (!InkePermission.hasPermissions(PermissionUtils.EXTERNAL_STORAGE_PERMISSION)) {
            return;
        }

        // The store name is "queen_chat" plus the uid, so uid 42 gives "queen_chat42" and each
        // account gets its own store.
        ChatDataInitializer.initForUser(AppUtils.getAppContext(), "queen_chat" + QueenUserManager.ins().getUid());
    }
}
