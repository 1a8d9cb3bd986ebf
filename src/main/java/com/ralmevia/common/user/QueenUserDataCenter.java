/*
 * Keeps the current login result and the logged-in user's profile, each cached in memory and
 * backed by the default pickle store, and tells registered watchers around each change. Login and
 * logout run the before-callbacks, change the stored state under the object lock, then run the
 * after-callbacks. Profile updates notify watchers before the store is written. Watchers are
 * always called from a snapshot taken under the lock, so callbacks run without holding it. Being
 * logged in is derived, not flagged: a stored result counts only when it has a nonzero uid and a
 * non-empty sid.
 */
package com.ralmevia.common.user;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ralmevia.common.user.entity.LoginResultEntity;
import com.ralmevia.common.user.entity.UserInfoEntity;
import com.ralmevia.common.util.Pickles;
import com.quavatro.ingkee.base.utils.guava.Preconditions;
import com.quavatro.ingkee.base.utils.log.AppLogger;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import rx.functions.Action1;

/**
 * 用户数据中心，建立一份用户数据根源。
 * 该类为了实现二个功能：
 * <li>登陆管理、登陆中心</li>
 * <li>状态联动管理：数据更新联动</li>
 */
class QueenUserDataCenter {
    /**
     * Zero means "no user": getUid returns it when logged out, and UserModelVariable.clear leaves
     * the store untouched for it.
     */
    static final int INVALID_UID = 0;

    /* -------------------------------------------------------------- */
    /*                             状态联动                            */
    /* -------------------------------------------------------------- */

    private final Set<LoginStatusWatcher> loginStatusWatchers = new LinkedHashSet<LoginStatusWatcher>();

    /**
     * A null watcher is rejected by checkNotNull before it reaches the set. Adding the same
     * watcher twice keeps one entry, and LinkedHashSet keeps registration order, which is the
     * order callbacks are delivered in.
     */
    synchronized void addLoginStatusWatcher(@NonNull LoginStatusWatcher watcher) {
        loginStatusWatchers.add(Preconditions.checkNotNull(watcher));
    }

    synchronized void removeLoginStatusWatcher(@NonNull LoginStatusWatcher watcher) {
        loginStatusWatchers.remove(Preconditions.checkNotNull(watcher));
    }

    synchronized void clearLoginStatusWatchers() {
        loginStatusWatchers.clear();
    }

    /**
     * Copies the set under the lock and calls the dispatcher outside it. A watcher can therefore
     * add or remove watchers from its own callback without a ConcurrentModificationException, and
     * such changes take effect from the next dispatch.
     */
    void dispatchLoginStatusChanged(Action1<LoginStatusWatcher> dispatcher) {
        List<LoginStatusWatcher> watchers;
        synchronized (this) {
            watchers = new ArrayList<>(loginStatusWatchers);
        }
        for (LoginStatusWatcher watcher : watchers) {
            dispatcher.call(watcher);
        }
    }

    /**
     * Uses the same snapshot pattern as above; note that the arguments arrive as (now, old) but
     * watchers receive them as (old, now).
     */
    void dispatchUserInfoUpdated(@Nullable UserInfoEntity now, UserInfoEntity old) {
        List<LoginStatusWatcher> watchers;
        synchronized (this) {
            watchers = new ArrayList<>(loginStatusWatchers);
        }
        for (LoginStatusWatcher watcher : watchers) {
            watcher.onUserModelUpdated(old, now);
        }
    }

    /* -------------------------------------------------------------- */
    /*                         登陆状态变化                           */
    /* -------------------------------------------------------------- */

    private static final Action1<LoginStatusWatcher> beforeLogin = new Action1<LoginStatusWatcher>() {
        @Override
        public void call(LoginStatusWatcher watcher) {
            watcher.beforeLogin();
        }
    };
    private static final Action1<LoginStatusWatcher> afterLogin = new Action1<LoginStatusWatcher>() {
        @Override
        public void call(LoginStatusWatcher watcher) {
            watcher.afterLogin();
        }
    };

    /**
     * A null result, a zero uid or an empty sid returns here silently, with no callback to any
     * watcher.
     */
    public void login(@NonNull LoginResultEntity loginResult) {
        if (!isLoginResultValid(loginResult)) {
            return;
        }
        dispatchLoginStatusChanged(beforeLogin);
        synchronized (this) {
            int oldUid = this.getUid();
            // Only a different, valid previous user loses the stored profile: old uid 5 and new
            // uid 7 removes user 5's entry, while logging in again as uid 5 keeps it.
            if (isValidUid(oldUid) && loginResult.uid != oldUid) {
                userInfoVar.clear(oldUid);
            }
            loginInfoVar.set(loginResult);
        }
        dispatchLoginStatusChanged(afterLogin);
    }

    private static final Action1<LoginStatusWatcher> beforeLogout = new Action1<LoginStatusWatcher>() {
        @Override
        public void call(LoginStatusWatcher watcher) {
            watcher.beforeLogout();
        }
    };
    private static final Action1<LoginStatusWatcher> afterLogout = new Action1<LoginStatusWatcher>() {
        @Override
        public void call(LoginStatusWatcher watcher) {
            watcher.afterLogout();
        }
    };

    /**
     * Does not check the login state itself. When logged out, getUid gives 0, so the profile clear
     * only resets memory and the store removal is skipped.
     */
    public void logout() {
        dispatchLoginStatusChanged(beforeLogout);
        synchronized (this) {
            int oldUid = this.getUid();
            // The old uid must be read before loginInfoVar is cleared, since getUid derives it
            // from the stored login result.
            userInfoVar.clear(oldUid);
            loginInfoVar.clear();
        }
        dispatchLoginStatusChanged(afterLogout);
    }

    /* -------------------------------------------------------------- */
    /*                          用户信息变化                           */
    /* -------------------------------------------------------------- */
    boolean clearUserInfo() {
        // Watchers hear (old, null) before the profile is removed. The method returns true even
        // when no profile existed.
        UserInfoEntity old = this.getUserInfo();
        this.dispatchUserInfoUpdated(null, old);
        synchronized (this) {
            if (old != null) {
                userInfoVar.clear(old.getUid());
            }
            return true;
        }
    }

    /**
     * 更新 User Model， 一般指在登陆的状态下,
     * UserModel 和 LoginResultModel 的数据一定是一致的。
     *
     * @return 返回更新结果
     */
    boolean doUpdateUserInfo(UserInfoEntity userModel) {
        // Returns false in three cases: when logged out, when the model is null or has uid 0, or
        // when the model's uid differs from the logged-in uid.
        if (!isLogin()) {
            AppLogger.warn("非登陆状态，不能更新用户信息， model: %s", userModel);
            return false;
        }
        if (!isUserModelValid(userModel)) {
            return false;
        }
        // The current profile is read before the store is written, so watchers receive it as the
        // old value.
        dispatchUserInfoUpdated(userModel, this.getUserInfo());
        synchronized (this) {
            int oldUid = this.getUid();
            int newUid = userModel.getUid();
            if (newUid != oldUid) {
                AppLogger.error("要更新的UserModel: %s 和 LoginResult: %s  id 不匹配", userModel, this.getLoginResult());
                return false;
            }
            // Stored under the login uid, which the check above made equal to the model's uid.
            userInfoVar.set(oldUid, userModel);
            return true;
        }
    }

    /* -------------------------------------------------------------- */
    /*                              登陆结果                           */
    /* -------------------------------------------------------------- */
    private static class LoginResultVariable {
        /**
         * Volatile, so a value set or cleared on one thread is visible to readers on other
         * threads.
         */
        private volatile LoginResultEntity mModel;

        /**
         * Loads lazily from the store while the memory copy is null, so a result saved earlier is
         * found again after a restart. A read that throws is ignored and leaves null, which
         * callers treat as logged out.
         */
        LoginResultEntity get() {
            if (mModel == null) {
                try {
                    mModel = Pickles.getDefaultPickle().get(getLoginKey(), LoginResultEntity.class);
                } catch (Exception e) {
                }
            }
            return mModel;
        }

        void set(@NonNull LoginResultEntity value) {
            // Only the identical reference is skipped; an equal but distinct object is written to
            // the store again.
            if (mModel != null && mModel == value) {
                return;
            }
            mModel = value;
            Pickles.getDefaultPickle().put(getLoginKey(), value);
        }

        void clear() {
            // Both copies are cleared; otherwise the next get would reload the stored result from
            // the store.
            mModel = null;
            Pickles.getDefaultPickle().remove(getLoginKey());
        }

        private String getLoginKey() {
            return "login_result";
        }
    }

    private final LoginResultVariable loginInfoVar = new LoginResultVariable();

    /* -------------------------------------------------------------- */
    /*                             当前用户                            */
    /* -------------------------------------------------------------- */
    private static class UserModelVariable {
        /**
         * Holds at most one profile in memory, for whichever uid was last read or written.
         */
        private volatile UserInfoEntity mModel;

        @Nullable
        UserInfoEntity get(int uid) {
            // A cache hit needs a non-null copy with a matching uid; otherwise the store entry for
            // the requested uid is read. For example, asking for uid 7 while user 5 is cached
            // loads user 7's entry, which may be null.
            if (mModel == null || mModel.getUid() != uid) {
                try {
                    mModel = Pickles.getDefaultPickle().get(getUserKey(uid), UserInfoEntity.class);
                } catch (Exception e) {
                }
            }
            return mModel;
        }

        void clear(int uid) {
            mModel = null;
            if (uid != INVALID_UID) {
                Pickles.getDefaultPickle().remove(getUserKey(uid));
            }
        }

        void set(int uid, UserInfoEntity value) {
            mModel = value;
            Pickles.getDefaultPickle().put(getUserKey(uid), value);
        }

        private String getUserKey(int uid) {
            // Key is the decimal form of the uid XORed with a fixed constant; XOR with a constant
            // is one-to-one, so each uid gets its own numeric key, distinct from the login key.
            return String.valueOf((uid ^ 0x1234));
        }
    }

    private final UserModelVariable userInfoVar = new UserModelVariable();

    /* -------------------------------------------------------------- */
    /*                           简便方法・本地用户数据                */
    /* -------------------------------------------------------------- */

    int getUid() {
        // Returns 0 when logged out and the stored uid otherwise; the lock is reentrant, so the
        // nested isLogin and getLoginResult calls do not block.
        synchronized (this) {
            if (!isLogin()) {
                return INVALID_UID;
            }
            LoginResultEntity entity = getLoginResult();
            return entity != null ? entity.uid : INVALID_UID;
        }
    }

    boolean isLogin() {
        synchronized (this) {
            LoginResultEntity entity = getLoginResult();
            return isLoginResultValid(entity);
        }
    }

    /**
     * Used both to reject a result at login and to decide isLogin from the stored result.
     */
    private boolean isLoginResultValid(@Nullable LoginResultEntity entity) {
        return entity != null && isValidUid(entity.uid) && !TextUtils.isEmpty(entity.sid);
    }

    boolean isUserModelValid(@Nullable UserInfoEntity userInfo) {
        return userInfo != null && userInfo.getUid() != INVALID_UID;
    }

    /**
     * Returns null when logged out. When logged in it can still be null if no profile has been
     * stored for that uid.
     */
    UserInfoEntity getUserInfo() {
        synchronized (this) {
            if (!isLogin()) {
                return null;
            }
            int uid = this.getUid();
            return this.getUserInfo(uid);
        }
    }

    UserInfoEntity getUserInfo(int uid) {
        return userInfoVar.get(uid);
    }

    /**
     * Returns the stored result without validating it; isLogin tells whether that result counts.
     */
    @Nullable
    LoginResultEntity getLoginResult() {
        synchronized (this) {
            return loginInfoVar.get();
        }
    }

    boolean isValidUid(int uid) {
        return uid != INVALID_UID;
    }
}
