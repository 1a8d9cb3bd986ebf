/*
 * Reuses TrackData objects through a synchronized pool of up to 100 entries and counts pool hits
 * and misses for logging.
 */
package com.quavatro.inke.base.track;

import android.support.annotation.NonNull;
import android.support.v4.util.Pools;

import com.quavatro.ingkee.base.utils.log.AppLogger;

import java.util.concurrent.atomic.AtomicInteger;

public class TrackDataPool {

    public static final int MAX_POOL_SIZE = 100; // 对象池大小

    private static final Pools.Pool<TrackData> pool = new Pools.SynchronizedPool<>(MAX_POOL_SIZE);

    public static final AtomicInteger hitCount = new AtomicInteger(0);
    public static final AtomicInteger missCount = new AtomicInteger(0);

    private TrackDataPool() {
    }

    public static void release(TrackData data) {
        if (data != null) {
            // When the pool already holds 100 objects, the object is not kept. Releasing an object
            // that is already in the pool makes the support-library pool throw
            // IllegalStateException.
            pool.release(data);
        }
    }

    @NonNull
    public static TrackData acquire() {
        TrackData acquire = pool.acquire();
        if (acquire == null) {
            // A miss allocates a new object, so acquire never returns null.
            AppLogger.debug("分配埋点对象，missCount: %s, hitCount: %s", missCount.incrementAndGet(), hitCount.get());
            acquire = new TrackData();
        } else {
            hitCount.incrementAndGet();
        }
        return acquire;
    }
}
