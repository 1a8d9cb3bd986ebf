package com.quavatro.meelivevideo.device_adapt;

/**
 * Per-device media adaptation settings; decode mode 1 lets the player pick a hardware decoder.
 */
public class AdaptConfigMgr {

    private static final AdaptConfigMgr sInstance = new AdaptConfigMgr();

    private int mDecodeMode = 0;

    public static AdaptConfigMgr getInstance() {
        return sInstance;
    }

    public int getDecodeMode() {
        return mDecodeMode;
    }
}
