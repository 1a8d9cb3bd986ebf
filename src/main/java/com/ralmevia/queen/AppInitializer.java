package com.ralmevia.queen;

import com.ralmevia.queen.base.CoreInitializer;
import com.quavatro.ingkee.base.utils.AppUtils;

/**
 * Start-up work that needs the launcher's permissions (device id); runs once per process.
 */
public class AppInitializer {
    private static boolean initialized;

    public static synchronized void init() {
        // The flag is set before the work runs, so a failed init is not retried in this process.
        if (initialized) {
            return;
        }
        initialized = true;
        CoreInitializer.getInstance().init(AppUtils.getAppContext());
    }
}
