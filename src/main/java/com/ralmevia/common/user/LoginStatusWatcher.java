package com.ralmevia.common.user;

import android.support.annotation.Nullable;

import com.ralmevia.common.user.entity.UserInfoEntity;

/**
 * Told by QueenUserManager around login, logout and user-info updates.
 */
public interface LoginStatusWatcher {
    void beforeLogin();

    void afterLogin();

    void beforeLogout();

    void afterLogout();

    /**
     * Either side may be null, for example when there was no user before or there is none after.
     */
    void onUserModelUpdated(@Nullable UserInfoEntity old, @Nullable UserInfoEntity now);
}
