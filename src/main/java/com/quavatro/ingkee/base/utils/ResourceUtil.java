package com.quavatro.ingkee.base.utils;

import android.content.Context;

/**
 * Shortcuts to the application context and its resources.
 */
public class ResourceUtil {

    private ResourceUtil() {
    }

    public static Context getAppContext() {
        return AppUtils.getAppContext();
    }

    /**
     * Same result as AppUtils.getString; both resolve through the application context.
     */
    public static String getString(int resId) {
        return getAppContext().getString(resId);
    }
}
