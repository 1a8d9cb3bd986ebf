/*
 * Keeps a process-wide Context and Application in static fields and derives resources, package
 * facts, system services and screen size from them. Every derived getter goes through
 * getAppContext, so once an Application is set it is the source for all of them. One of the two
 * setters must run before any of those getters, since getAppContext reads the stored fields
 * directly and has no other source.
 */
package com.quavatro.ingkee.base.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Holds the app's Context and Application (set by the Application class) and answers common
 * questions about the running app.
 */
public class AppUtils {

    /**
     * Set by setContext, or filled from the Application when still empty; it may be a
     * non-application Context.
     */
    private static Context sContext;
    private static Application sApplication;

    private AppUtils() {
    }

    public static void setContext(Context context) {
        sContext = context;
    }

    public static void setApplication(Application application) {
        sApplication = application;
        // Fills sContext only when it is empty, so a Context given earlier through setContext is
        // kept.
        if (sContext == null) {
            sContext = application;
        }
    }

    public static Context getContext() {
        return sContext;
    }

    public static Application getApplication() {
        return sApplication;
    }

    public static Context getAppContext() {
        if (sApplication != null) {
            return sApplication;
        }
        // Without an Application, asks the stored context for its application context and falls
        // back to the context itself if that returns null.
        Context app = sContext.getApplicationContext();
        return app != null ? app : sContext;
    }

    public static Resources getResources() {
        return getAppContext().getResources();
    }

    public static String getString(int resId) {
        return getResources().getString(resId);
    }

    public static String getPackageName() {
        return getAppContext().getPackageName();
    }

    public static PackageManager getPackageManager() {
        return getAppContext().getPackageManager();
    }

    public static ApplicationInfo getApplicationInfo() {
        return getAppContext().getApplicationInfo();
    }

    public static DisplayMetrics getDisplayMetrics() {
        return getResources().getDisplayMetrics();
    }

    /**
     * Width and height are read from the display metrics at each call, so they follow whatever the
     * metrics report at that moment.
     */
    public static ScreenInfo getScreenInfo() {
        DisplayMetrics dm = getDisplayMetrics();
        return new ScreenInfo(dm.widthPixels, dm.heightPixels);
    }

    public static ActivityManager getActivityManager() {
        return (ActivityManager) getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
    }

    public static boolean isDebug() {
        // True when the package's flags carry FLAG_DEBUGGABLE, which is set from the manifest's
        // debuggable attribute.
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Screen size in pixels.
     */
    public static class ScreenInfo {
        private final int width;
        private final int height;

        public ScreenInfo(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
