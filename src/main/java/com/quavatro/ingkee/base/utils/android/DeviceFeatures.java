package com.quavatro.ingkee.base.utils.android;

import android.os.Build;

/**
 * Platform features of the device.
 */
public class DeviceFeatures {

    /**
     * Adaptive launcher icons exist from Android O.
     */
    public static final boolean ADAPTIVE_ICON = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;

    /**
     * Holds only constants; not meant to be instantiated.
     */
    private DeviceFeatures() {
    }
}
