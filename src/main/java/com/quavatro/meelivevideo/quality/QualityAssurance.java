/*
 * Exposes static native entry points that pass quality metrics to the native video library:
 * connection start and finish, interruptions, bitrates, stream URLs, video size, exposure and
 * power timings, then submit and reset calls. The class keeps no Java state, so every value set
 * here is held only on the native side.
 */
package com.quavatro.meelivevideo.quality;

import com.quavatro.meelivevideo.VideoEngine;

public class QualityAssurance {

    static {
        // The library must be loaded before any native method here is first called, or the JVM
        // cannot bind them and throws UnsatisfiedLinkError; this block runs once, when the class
        // is initialised.
        VideoEngine.loadLibraries();
    }

    public native static int getCaptureFrameRate();

    public native static void changeLogType(int type);

    public native static void setConnectionStart();

    public native static void setConnectionFinish();

    public native static void setInteruption();

    public native static void setContinue();

    public native static void setPushResolutionLevel(int value);

    public native static void setNetworkBitrate(int value);

    public native static void setStreamBitrate(int index, int value);

    public native static void setStreamURL(boolean isMainStream,
            String serverAddress, String mappingAddress, String streamID,
            boolean isWatermarked);

    public native static void setVideoSize(int width, int height);

    public native static void setVideoBitrate(int value);

    public native static void setStartTimeNode();

    public native static void setFinishTimeNode(boolean success);

    public native static void setExposurePoint(String value);

    public native static void setExposureValue(int value);

    public native static void setPowerInfoDiffTime(int value);

    public native static void setPowerInfoBuffTime(int value);

    public native static void setAdaptString(String value);

    public native static void submitPlayerOpenInfo();

    public native static void submitNormalInfo();

    public native static void submitExceptionInfo();
    
    public native static void resetData();
}
