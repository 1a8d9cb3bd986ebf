package com.quavatro.meelivevideo.device_adapt;

/**
 * Feature switches of the media SDK; hardware encoding is allowed unless turned off.
 */
public class AdaptFeature {

    private static final AdaptFeature sInstance = new AdaptFeature();

    /**
     * Public and mutable; readers see whatever was last written, true by default.
     */
    public boolean mHardware_encoder_enable = true;

    public static AdaptFeature getInstance() {
        return sInstance;
    }
}
