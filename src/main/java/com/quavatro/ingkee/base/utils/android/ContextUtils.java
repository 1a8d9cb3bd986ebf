package com.quavatro.ingkee.base.utils.android;

import android.app.Activity;
import android.content.Context;

/**
 * Checks on contexts.
 */
public class ContextUtils {

    private ContextUtils() {
    }

    /**
     * False for null and for a destroyed activity.
     */
    public static boolean isValid(Context context) {
        if (context == null) {
            return false;
        }
        // Only an activity can be destroyed; any other non-null context counts as valid.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isDestroyed();
        }
        return true;
    }
}
