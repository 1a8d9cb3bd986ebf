/*
 * Bridges Android's low-memory callback to Fresco's trimming. Fresco registers its trimmable
 * caches here, and onLowMemory trims each one with a type chosen by whether the app process is
 * currently showing. One private lock guards the set for registration, removal and the trim pass
 * alike.
 */
package com.ralmevia.fresco.config;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;

import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.quavatro.ingkee.base.utils.AppUtils;
import com.quavatro.ingkee.base.utils.android.Processes;

import java.util.HashSet;
import java.util.Set;

class MemoryTrimRegistry implements ComponentCallbacks, MemoryTrimmableRegistry {

    /**
     * A set, so registering the same trimmable twice keeps one entry, and removing an absent one
     * does nothing.
     */
    private final Set<MemoryTrimmable> trimmables = new HashSet<>();

    private final Object lock = new Object();

    @Override
    public void registerMemoryTrimmable(MemoryTrimmable trimmable) {
        synchronized (lock) {
            trimmables.add(trimmable);
        }
    }

    @Override
    public void unregisterMemoryTrimmable(MemoryTrimmable trimmable) {
        synchronized (lock) {
            trimmables.remove(trimmable);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
        Context context = AppUtils.getContext();
        boolean isAppForeground = Processes.isProcessShowing(context, context.getPackageName());
        MemoryTrimType type = isAppForeground ?
            MemoryTrimType.OnSystemLowMemoryWhileAppInForeground :
            MemoryTrimType.OnSystemLowMemoryWhileAppInBackground;

        // Trimming happens under the lock, so a trimmable registering or unregistering in the
        // meantime waits until the pass ends.
        synchronized (lock) {
            for (MemoryTrimmable trimmable : trimmables) {
                trimmable.trim(type);
            }
        }
    }
}
