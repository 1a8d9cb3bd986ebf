/*
 * Holds one process-wide set of device adaptation values: decode mode, OMX bitrate mode and its
 * switch, profile mode, and hardware encoding support. No member here changes the fields, so the
 * getters return their defaults: 0 for the three modes and false for both switches.
 */
package com.quavatro.meelivevideo.device_adapt;

/**
 * Per-device media adaptation settings; decode mode 1 lets the player pick a hardware decoder.
 */
public class AdaptConfigMgr {

    private static final AdaptConfigMgr sInstance = new AdaptConfigMgr();

    private int mDecodeMode = 0;
    private boolean mOmxBitrateModeEnable = false;
    private int mOmxBitrateMode = 0;
    private int mProfileMode = 0;
    private boolean mSupportHardcode = false;

    public static AdaptConfigMgr getInstance() {
        return sInstance;
    }

    public int getDecodeMode() {
        return mDecodeMode;
    }

    public boolean isOmxBitrateModeEnable() {
        return mOmxBitrateModeEnable;
    }

    public int getOmxBitrateMode() {
        return mOmxBitrateMode;
    }

    public int getProfileMode() {
        return mProfileMode;
    }

    public boolean SupportHardcode() {
        return mSupportHardcode;
    }
}
