/*
 * Tracks the app's live activities through lifecycle callbacks, so other code can look one up by
 * class, get the most recently created one, or finish them in bulk. Two structures share one lock:
 * a map from activity class to its latest instance, and an ordered list whose last element is the
 * current activity. init registers the singleton with the Application and seeds the list. After
 * that, onActivityCreated appends or moves each activity to the end, and onActivityDestroyed
 * removes it from both structures.
 */
package com.ralmevia.common.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ActivityCollector implements Application.ActivityLifecycleCallbacks {

    /**
     * The private constructor makes this the only instance.
     */
    public static final ActivityCollector INST = new ActivityCollector();
    private static final Object LOCK_LASTACTIVITIES = new Object();

    private Application application;
    /**
     * Keyed by exact runtime class, so a second instance of the same class replaces the first
     * here, while both stay in curActivities.
     */
    private ConcurrentHashMap<Class<?>, Activity> activities = new ConcurrentHashMap<>();
    /**
     * Creation order with the newest last; getLastActivityInner reads the tail.
     */
    private List<Activity> curActivities = new ArrayList<>();

    private ActivityCollector() {
    }


    public <T extends Activity> boolean isActivityExist(Class<T> activityClass) {
        Activity activity = getActivity(activityClass);
        // Only the instance stored under this exact class is checked, so a subclass instance is
        // not found. A stored instance that is finishing or destroyed counts as absent.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    @Nullable
    public <T extends Activity> T getActivity(Class<T> activityClass) {
        // The unchecked cast holds because setCurActivity stores each activity under its own
        // getClass(). Returns null when no activity of that class is recorded.
        return (T) activities.get(activityClass);
    }

    /**
     * 关闭除了excludeActivity的其它Activity
     */
    public void removeAllExceptActivity(Activity excludeActivity) {
        synchronized (LOCK_LASTACTIVITIES) {
            if (activities != null && activities.size() > 0) {
                Iterator<Map.Entry<Class<?>, Activity>> entryIt = activities.entrySet().iterator();
                while (entryIt.hasNext()) {
                    Map.Entry<Class<?>, Activity> entry = entryIt.next();
                    if (!entry.getValue().isFinishing() && entry.getValue() != excludeActivity) {
                        entry.getValue().finish();
                    }
                    // Every entry leaves the map, the excluded one too. setCurActivity below
                    // re-adds it, so it ends up as the only tracked activity.
                    entryIt.remove();
                }
            }

            clearCurActivities();

            setCurActivity(excludeActivity);
        }
    }

    /**
     * 关闭所有Activity
     */
    public void removeAllActivity() {
        synchronized (LOCK_LASTACTIVITIES) {
            if (activities != null && activities.size() > 0) {
                Iterator<Map.Entry<Class<?>, Activity>> entryIt = activities.entrySet().iterator();
                while (entryIt.hasNext()) {
                    Map.Entry<Class<?>, Activity> entry = entryIt.next();
                    if (!entry.getValue().isFinishing()) {
                        entry.getValue().finish();
                    }
                    entryIt.remove();
                }
            }
            // The list can hold older instances that the map replaced by class, so it is walked as
            // well and those are finished too.
            for (Activity activity : curActivities) {
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }

        clearCurActivities();
    }

    /**
     * Unregistering first lets init be called again without leaving callbacks registered on the
     * previous Application.
     */
    public void init(Application application, Activity activity) {
        if (this.application != null) {
            this.application.unregisterActivityLifecycleCallbacks(this);
        }

        this.application = application;

        setCurActivity(activity);

        application.registerActivityLifecycleCallbacks(this);
    }

    public void release() {
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(this);
        }
        clearCurActivities();
        application = null;
    }

    public Activity getLastActivity() {
        return getLastActivityInner();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        setCurActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        removeActivity(activity);
    }

    private void removeActivity(Activity activity) {
        synchronized (LOCK_LASTACTIVITIES) {
            curActivities.remove(activity);

            if (activities.containsValue(activity)) {
                activities.remove(activity.getClass());
            }
        }
    }

    private void setCurActivity(Activity activity) {
        synchronized (LOCK_LASTACTIVITIES) {
            activities.put(activity.getClass(), activity);

            // Example: with the list [A, B, C], setting A gives [B, C, A], setting C leaves the
            // list as it is, and setting a new D appends it.
            int index = curActivities.indexOf(activity);
            if (index == -1) {
                curActivities.add(activity);
            } else if (index < curActivities.size() - 1) {
                curActivities.remove(activity);
                curActivities.add(activity);
            }
        }
    }

    public Activity getLastActivityInner() {
        synchronized (LOCK_LASTACTIVITIES) {
            if (curActivities.size() > 0) {
                return curActivities.get(curActivities.size() - 1);
            }

            return null;
        }
    }

    private void clearCurActivities() {
        synchronized (LOCK_LASTACTIVITIES) {
            curActivities.clear();
        }
    }
}
