/*
 * Supplies a base LoginStatusWatcher whose every callback only writes a debug log line. A subclass
 * overrides just the login, logout or user-info events it needs, and because the class is abstract
 * it is only used through such a subclass.
 */
package com.ralmevia.common.user;

import android.support.annotation.Nullable;

import com.ralmevia.common.user.entity.UserInfoEntity;
import com.quavatro.ingkee.base.utils.log.AppLogger;

/**
 * 登陆状态 监听适配器
 */

public abstract class LoginStatusWatcherAdapter implements LoginStatusWatcher {

    @Override
    public void beforeLogin() {
        AppLogger.debug("准备登陆", new Object[0]);
    }

    @Override
    public void afterLogin() {
        AppLogger.debug("登陆成功了", new Object[0]);
    }

    @Override
    public void beforeLogout() {
        AppLogger.debug("准备登出", new Object[0]);
    }

    @Override
    public void afterLogout() {
        AppLogger.debug("登出成功了", new Object[0]);
    }

    @Override
    public void onUserModelUpdated(@Nullable UserInfoEntity old, @Nullable UserInfoEntity now) {
        AppLogger.debug("用户登陆信息更新了，old: %s, new: %s", old, now);
    }
}
