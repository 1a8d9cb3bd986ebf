/*
 * Throttles repeated clicks per tag object. A static map keyed by identity hash remembers the time
 * of the last click that was let through.
 */
package com.ralmevia.common.util;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import com.quavatro.ingkee.base.utils.AppUtils;
import com.quavatro.ingkee.base.utils.guava.Preconditions;

import java.util.HashMap;
import java.util.Map;

public class ClickUtils {

    private static final Map<Integer, Long> viewLastClickMaps = new HashMap<>();

    public static boolean isFastDoubleClick(@NonNull Object tag) {
        return isFastDoubleClick(500, tag);
    }

    public static boolean isCommonClick(@NonNull Object tag) {
        return !isFastDoubleClick(500, tag);
    }

    public static boolean isFastDoubleClick(@IntRange(from = 1) long maxDoubleClickInterval, @NonNull Object tag) {

        if (AppUtils.isDebug()) {
            // Keys are identity hashes, so equal numbers boxed separately may land in different
            // entries; debug builds reject these tags.
            Preconditions.checkArgument(!(tag instanceof Long));
            Preconditions.checkArgument(!(tag instanceof Integer));
        }

        long curTime = System.currentTimeMillis();
        long lastClickTime = 0;
        int viewHashCode = getViewId(tag);

        if (viewLastClickMaps.containsKey(viewHashCode)) {
            lastClickTime = viewLastClickMaps.get(viewHashCode);
        }

        long timeD = curTime - lastClickTime;
        // Example with 500 ms: a click is accepted at 1000. A click at 1300 gives 300, is reported
        // as fast and leaves the stored time unchanged; one at 1600 gives 600 and is accepted. A
        // first click compares against 0, and a negative gap after a clock change is accepted.
        if (timeD >= 0 && timeD <= maxDoubleClickInterval) {
            return true;
        }

        viewLastClickMaps.put(viewHashCode, curTime);
        return false;
    }

    private static int getViewId(Object object) {
        return System.identityHashCode(object);
    }
}
