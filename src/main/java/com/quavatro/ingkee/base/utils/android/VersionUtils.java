package com.quavatro.ingkee.base.utils.android;

import android.os.Build;

/**
 * Platform-version facts.
 */
public class VersionUtils {

    /**
     * Build.SERIAL holds the real serial only before Android O.
     */
    public static final boolean SERIAL_READABLE = Build.VERSION.SDK_INT < Build.VERSION_CODES.O;

    /**
     * Holds only a constant; not meant to be instantiated.
     */
    private VersionUtils() {
    }
}
