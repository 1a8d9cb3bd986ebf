/*
 * Exposes one process-wide account object that forwards watcher, login, logout and profile calls
 * to a private QueenUserDataCenter and adds a registration flag kept in preferences. For callers
 * of isLogin, being logged in needs both a valid stored login result and that flag set. The
 * session, phone and dial-code getters check only the data center's login state. Logout always
 * clears the flag first, then asks the data center to log out only when it still holds a valid
 * login.
 */
package com.ralmevia.common.user;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralmevia.common.user.entity.LoginResultEntity;
import com.ralmevia.common.user.entity.UserInfoEntity;
import com.quavatro.ingkee.base.utils.guava.Preconditions;
import com.quavatro.ingkee.base.utils.preference.PreferenceStore;

/**
 * 账号管理类
 *
 *         登陆信息与用户信息
 *         <ul>
 *         <li>登陆信息，指登陆后得到的登陆结果
 *         <li>用户信息，指当前通过登陆信息所获取到的用户信息。
 *         <li>非登陆状态下，用户信息永远不存在！
 *         </ul>
 * <p>
 *         本地数据
 *         <ul>
 *         <li>所以QueenUserDataCenter会从本地持久化缓存获取用户数据。
 *         </ul>
 */

public class QueenUserManager {
    private QueenUserDataCenter mUserDataCenter = new QueenUserDataCenter();

    // 注册成功标志
    public final static String REGISTER_SUCCESS = "REGISTER_SUCCESS";

    /**
     * Volatile so that, under double-checked locking, a thread seeing a non-null instance also
     * sees it fully constructed.
     */
    private static volatile QueenUserManager instance = null;

    public static QueenUserManager getInstance() {
        if (instance == null) {
            synchronized (QueenUserManager.class) {
                if (null == instance) {
                    instance = new QueenUserManager();
                }
            }
        }
        return instance;
    }

    /**
     * Same lazy creation as getInstance; both return the same single instance.
     */
    public static QueenUserManager ins() {
        if (instance == null) {
            synchronized (QueenUserManager.class) {
                if (null == instance) {
                    instance = new QueenUserManager();
                }
            }
        }
        return instance;
    }

    /* -------------------------------------------------------------- */
    /*                            状态通知                            */
    /* -------------------------------------------------------------- */

    /**
     * 增加 登陆状态的 watcher
     */
    public synchronized void addLoginStatusWatcher(@NonNull LoginStatusWatcher watcher) {
        // Watchers stay registered across login and logout; only remove or clear drops them.
        mUserDataCenter.addLoginStatusWatcher(Preconditions.checkNotNull(watcher));
    }

    /**
     * 移除 登陆状态的 watcher
     */
    public synchronized void removeLoginStatusWatcher(@NonNull LoginStatusWatcher watcher) {
        mUserDataCenter.removeLoginStatusWatcher(Preconditions.checkNotNull(watcher));
    }

    /**
     * 清除 登陆状态的 watcher
     */
    public synchronized void clearLoginStatusWatchers() {
        mUserDataCenter.clearLoginStatusWatchers();
    }

    /* -------------------------------------------------------------- */
    /*                         唯一 UID 直接获取                       */
    /* -------------------------------------------------------------- */
    public int getUid() {
        return mUserDataCenter.getUid();
    }

    /* -------------------------------------------------------------- */
    /*                         用户Info ・ 直接获取                    */
    /* -------------------------------------------------------------- */
    public boolean isLogin() {
        // A user with a valid login result but REGISTER_SUCCESS unset counts as logged out here,
        // while getUid and getUserInfo still return that account.
        return mUserDataCenter.isLogin() && this.isRegister();
    }

    @Nullable
    public UserInfoEntity getUserInfo() {
        return mUserDataCenter.getUserInfo();
    }

    /**
     * Returns -1 when there is no user info, which is outside the FEMALE (0) and MALE (1) values.
     */
    public int getGender() {
        if (getUserInfo() == null) {
            return -1;
        }
        return getUserInfo().gender;
    }

    /**
     * Returns an empty string when logged out; while logged in the sid is non-empty, because
     * validity requires it.
     */
    public String getLoginSessionId() {
        if (mUserDataCenter.isLogin()) {
            LoginResultEntity entity = mUserDataCenter.getLoginResult();
            return entity == null ? "" : entity.sid;
        }
        return "";
    }

    public String getLoginPhoneNum() {
        if (mUserDataCenter.isLogin()) {
            LoginResultEntity entity = mUserDataCenter.getLoginResult();
            return entity == null ? "" : entity.phone_number;
        }
        return "";
    }

    @Nullable
    public LoginResultEntity getLoginResult() {
        return mUserDataCenter.getLoginResult();
    }

    public String getLoginDialCode() {
        if (mUserDataCenter.isLogin()) {
            LoginResultEntity entity = mUserDataCenter.getLoginResult();
            // "+86" is used only if the result is gone between the two data-center calls. When
            // logged out the method returns an empty string, and a stored null dial_code is
            // returned as null.
            return entity == null ? "+86" : entity.dial_code;
        }
        return "";
    }

    /* -------------------------------------------------------------- */
    /*                              账号操作                           */
    /* -------------------------------------------------------------- */
    public boolean login(@NonNull LoginResultEntity loginModel) {
        // Reports true even when the data center ignored an invalid result, so callers need
        // isLogin to know whether the login took effect.
        mUserDataCenter.login(loginModel);
        return true;
    }

    public void logout() {
        // These preference resets run even when nobody is logged in.
        PreferenceStore.ofBoolean("IS_CHECK", false).remove();
        setRegister(false);
        if (!mUserDataCenter.isLogin()) {
            return;
        }
        mUserDataCenter.logout();
    }

    /**
     * 更新 User Model， 一般指在登陆的状态下,
     * UserModel 和 LoginResultModel 的数据一定是一致的。
     * 传入 null 时清除用户信息。
     *
     * @return 返回更新结果
     */
    public boolean updateUserInfo(@Nullable UserInfoEntity userModel) {
        // Null clears the stored profile and returns true, as clearUserInfo always does.
        if (userModel == null) {
            return mUserDataCenter.clearUserInfo();
        }
        return mUserDataCenter.doUpdateUserInfo(userModel);
    }

    /* -------------------------------------------------------------- */
    /*                            是否本人                            */
    /* -------------------------------------------------------------- */
    public boolean isMySelf(int uid) {
        // When logged out getUid is 0, so isMySelf(0) is true then.
        return uid == this.getUid();
    }

    /* -------------------------------------------------------------- */
    /*                          是否注册成功                          */
    /* -------------------------------------------------------------- */
    public boolean isRegister() {
        // Reads false until setRegister has stored a value.
        return PreferenceStore.ofBoolean(REGISTER_SUCCESS, false).get();
    }

    public void setRegister(boolean isRegister) {
        PreferenceStore.ofBoolean(REGISTER_SUCCESS, false).set(isRegister);
    }

}
