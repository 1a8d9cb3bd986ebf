/*
 * Instance-based counterpart of the static quality reporter, adding short-video, CDN cache, server
 * IP and custom JSON reports and a push-info query. Class initialisation loads the libraries and
 * then runs native_init. Each constructor then registers the new object with native code. Every
 * other method is native with no Java body, so per-instance data lives outside Java.
 */
package com.quavatro.meelivevideo.quality;

import com.quavatro.meelivevideo.VideoEngine;

import java.lang.ref.WeakReference;

public class QualityAssurancePoly {
    /**
     * Private int that no Java code here reads or writes; it is the only per-instance field the
     * class declares.
     */
    private int mNativeContext;

    public QualityAssurancePoly() {
        // A WeakReference is passed instead of this, so the reference handed to native code does
        // not by itself keep the object from being garbage collected.
        native_setup(new WeakReference<QualityAssurancePoly>(this));
    }

    static {
        VideoEngine.loadLibraries();
        // Must follow loadLibraries, because native_init is itself native and needs the library
        // already bound.
        native_init();
    }

    private static native void native_init();

    private native void native_setup(Object weakThiz);

    public native void setPlayerOpenDetailTimeInfo(String value);

    public native void setKronosPlayInfo(String gslb_from);

    public native void setSendBytesPerSecond(int value);

    /**
     * SDKToolkit.setMediaSdkPushResultListener calls this on a freshly built instance and hands
     * the string straight to its listener.
     */
    public native String getMediaSdkPushInfo();

    public native void setShortVideoPlayInfo(String url, String value);

    public native void setShortVideoPlayCacheDuration(String value);

    public native void setShortVideoDownloadInfo(String url, String ip, String caller, String rc, String info);

    public native void setCaptureFrameRate(int value);

    public native void changeLogType(int type);

    public native void setConnectionStart();

    public native void setConnectionFinish();

    public native void setInteruption();

    public native void setContinue();

    public native void setPushResolutionLevel(int value);

    public native void setNetworkBitrate(int value);

    public native void setStreamBitrate(int index, int value);

    public native void setStreamURL(boolean isMainStream,
            String serverAddress, String mappingAddress, String streamID,
            boolean isWatermarked);

    public native void setVideoSize(int width, int height);

    public native void setVideoBitrate(int value);

    public native void setVideoFrameRate(int value);

    public native void setStartTimeNode();

    public native void setFinishTimeNode(boolean success);

    public native void setPowerInfoDiffTime(int value);

    public native void setPowerInfoBuffTime(int value);

    public native void setCustomStreamId(String info, String value);

    public native void setServerIP(String value);

    public native void setCustomJsonString(String value);

    public native void submitPlayerOpenInfo();

    public native void submitNormalInfo();

    public native void submitExceptionInfo();
    
    public native void submitInitStreamLog();

    public native void resetData();

    public native void setCdnCacheInfo(long cache_size, long count, long hit_count, long hit_size, long miss_count, long miss_size);

    public native void submitShortVideoInfo();

    public native void _release();
}
