/*
 * Keeps a page-level session id that persists in preference storage and is renewed when a page is
 * shown after at least one minute with no visible page. init runs lazily from getSessionId or
 * hasVisiblePage. It creates the first id if none is stored and hooks activity start and stop to
 * onPageShown and onPageHidden. Those two maintain the list of visible pages and the last hide
 * time. setSessionGenerator must be called before any id is generated, otherwise generation throws
 * IllegalStateException.
 */
package com.quavatro.inke.base.track;

import android.app.Activity;
import android.app.Application;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import com.quavatro.ingkee.base.utils.AppUtils;
import com.quavatro.ingkee.base.utils.android.SimpleActivityLifecycleCallbacks;
import com.quavatro.ingkee.base.utils.log.AppLogger;
import com.quavatro.ingkee.base.utils.preference.PreferenceStore;
import com.quavatro.ingkee.base.utils.text.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 管理当前的页面级session
 */
public class SessionManager {
    /**
     * One minute: a page shown after at least this long with nothing visible starts a new session.
     */
    private static final long sessionTimeoutMs = TimeUnit.MINUTES.toMillis(1);

    /**
     * SessionId 的生成器
     */
    private volatile static SessionIdGenerator sessionGenerator = null;

    /**
     * 存放当前的SessionId
     */
    private static final PreferenceStore.StringPref sessionId =
            PreferenceStore.ofString("inke.track.session.manager.SESSION_ID", "");
    /**
     * 最后一个Page收到onHide的时间
     */
    private static final PreferenceStore.LongPref lastHideTimestamp =
            PreferenceStore.ofLong("inke.track.session.manager.LAST_HIDE_TIMESTAMP", 0L);

    /**
     * 保存了当前正在显示的Page
     */
    private static final List<String> showingPages = new ArrayList<>();

    /**
     * Holds the application that init last registered with, so a different application instance
     * triggers registration again.
     */
    private static volatile Application initialized;


    /**
     * 设置SessionId的生成器, 必须调用
     */
    public static void setSessionGenerator(SessionIdGenerator gen) {
        sessionGenerator = gen;
    }

    /**
     * 初始化, 会自动调用, 不需要手动调用
     */
    public static synchronized void init() {
        // Synchronized, so the callbacks are registered once per application, even when
        // getSessionId and hasVisiblePage race.
        if (initialized != AppUtils.getApplication()) {
            initialized = AppUtils.getApplication();
            // Cleared because the new callbacks rebuild the list from activity starts.
            showingPages.clear();
            // An id kept from a previous run is reused; only an empty stored value causes a new
            // one.
            if (StringUtils.isEmpty(sessionId.get())) {
                sessionId.set(generateSessionId());
            }

            AppUtils.getApplication().registerActivityLifecycleCallbacks(new SimpleActivityLifecycleCallbacks() {
                @Override public void onActivityStarted(Activity activity) {
                    super.onActivityStarted(activity);
                    onPageShown(activity);
                }

                @Override public void onActivityStopped(Activity activity) {
                    super.onActivityStopped(activity);
                    onPageHidden(activity);
                }
            });
        }
    }

    /**
     * onHide 标示着Page已经不可见了, 此时需要更新lastHideTime
     */
    @VisibleForTesting
    static void onPageHidden(Object page) {
        if (AppUtils.isDebug()) {
            String pageKey = pageKey(page);
            if (!showingPages.contains(pageKey)) {
                AppLogger.warn("Session异常：要隐藏的Page：%s, showingPages: %s", pageKey, showingPages);
            }
        }

        // Keys combine class name and identity hash, so two instances of the same activity are
        // tracked separately. Removing a key that is not in the list has no effect.
        showingPages.remove(pageKey(page));
        long now = System.currentTimeMillis();
        // The hide time is written on every stop, even while other pages stay visible. onPageShown
        // compares against it only when no page was visible.
        lastHideTimestamp.set(now);
    }

    /**
     * 展示了新的Page.
     */
    @VisibleForTesting
    static void onPageShown(Object page) {
        // Must be read before the add below, otherwise the list is never empty at this point.
        boolean lastActivity = showingPages.isEmpty(); // 展示前是否没有任何可见的Page

        showingPages.add(pageKey(page));
        long lastHideTime = lastHideTimestamp.get();
        long hideDuration = System.currentTimeMillis() - lastHideTime;

        // 1.Activity已经退到后台
        // 2.重新回到前台时, Activity退到后台的时间已经超过1分钟
        if (lastActivity && hideDuration >= sessionTimeoutMs) {
            AppLogger.debug("更新sessionId");
            // 上一个Page退出时间距离当前页超过1分钟, 生成新的sessionId
            sessionId.set(generateSessionId());
        }
    }

    @NonNull
    private static String pageKey(Object page) {
        // Uses the identity hash rather than equals, so pages are matched by instance.
        return page.getClass().getCanonicalName() + "@" + System.identityHashCode(page);
    }

    public static boolean hasVisiblePage() {
        // Calls init first so that the callbacks are registered before the page list is read.
        init();
        return !showingPages.isEmpty();
    }

    public static String getSessionId() {
        init();
        return sessionId.get();
    }

    private static String generateSessionId() {
        if (sessionGenerator == null) {
            throw new IllegalStateException("没有sessionGenerator");
        }

        return sessionGenerator.generate();
    }

    public interface SessionIdGenerator {
        String generate();
    }
}
