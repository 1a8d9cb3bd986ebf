/*
 * Supplies Fresco's bitmap memory cache limits, sized from the device's per-app memory class. Each
 * get call recomputes the byte budget. It pairs that budget with fixed limits: at most 256
 * entries, and effectively no cap on the eviction queue or on a single entry's size.
 */
package com.ralmevia.fresco.config;

import android.app.ActivityManager;
import android.util.Log;

import com.facebook.common.internal.Supplier;
import com.facebook.common.util.ByteConstants;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.quavatro.ingkee.base.utils.AppUtils;

class BitmapMemoryCacheParamsSupplier implements Supplier<MemoryCacheParams> {

    private static final int MAX_ENTRIES = 256;
    private static final int MAX_EVICTION_QUEUE_SIZE = Integer.MAX_VALUE;
    private static final int MAX_EVICTION_QUEUE_ENTRIES = Integer.MAX_VALUE;
    private static final int MAX_ENTRY_SIZE = Integer.MAX_VALUE;

    private final ActivityManager activityManager;

    @Override
    public MemoryCacheParams get() {
        return createParams();
    }

    BitmapMemoryCacheParamsSupplier(ActivityManager activityManager) {
        this.activityManager = activityManager;
    }

    public MemoryCacheParams createParams() {
        int maxCacheSize = computeMaxCacheSize();
        // The computed size is logged only in debug builds.
        if (AppUtils.isDebug()) {
            Log.e("BitmapMemoryCache", "maxCacheSize" + " = " + maxCacheSize);
        }
        return new MemoryCacheParams(
            maxCacheSize,
            MAX_ENTRIES,
            MAX_EVICTION_QUEUE_SIZE,
            MAX_EVICTION_QUEUE_ENTRIES,
            MAX_ENTRY_SIZE);
    }

    /**
     * Tiers by memory class: under 32 MB gives 4 MB, under 64 MB gives 6 MB, and otherwise a fifth
     * of the class, capped at 40 MB. Example: class 128 gives about 25.6 MB; class 256 gives 51.2
     * MB, capped to 40 MB.
     */
    private int computeMaxCacheSize() {
        final int maxMemory = Math.min(activityManager.getMemoryClass() * ByteConstants.MB, Integer.MAX_VALUE);
        if (maxMemory < 32 * ByteConstants.MB) {
            return 4 * ByteConstants.MB;
        } else if (maxMemory < 64 * ByteConstants.MB) {
            return 6 * ByteConstants.MB;
        } else {
            return Math.min(40 * ByteConstants.MB, maxMemory / 5);
        }
    }
}
