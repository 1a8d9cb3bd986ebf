/*
 * Groups the listener interfaces for player events, cache download progress, error codes and info,
 * SEI data, rotation and size changes, and body-tracking data in the STHumanAction model of the
 * SenseTime library. Only the human-action listener is held here, in one static slot shared by the
 * whole process. Setting it replaces any earlier listener.
 */
package com.quavatro.meelivevideo;

import com.sensetime.stmobile.model.STHumanAction;

import java.nio.ByteBuffer;

/**
 * The player's event listener types.
 */
public class VideoEvent {

    /**
     * Static, so the listener outlives any player instance. Passing null to the setter clears it.
     */
    private static HumanActionDataListener sHumanActionDataListener;

    public interface EventListener {
        void onVideoEvent(int event);
    }

    public interface CacheDownloadProEventListener {
        void onCacheVideoDownloadEvent(int event, int progress, String url);
    }

    public interface CacheDownloadErrorCodeEventListener {
        void onCacheVideoDownloadErrorCodeEvent(int event, int errorCode, String url);
    }

    public interface CacheDownloadInfoEventListener {
        void OnCacheDownloadInfoEventListener(String info, String vid);
    }

    public interface VideoPlayerSeiInfoEventListener {
        void onSeiInfo(int width, int height, ByteBuffer buffer);
    }

    public interface VideoRotationChangedEventListener {
        void OnVideoRotationChangedDegree(int degree);
    }

    public interface VideoSizeChangedListener {
        void OnVideoSizeChanged(int width, int height);
    }

    public interface HumanActionDataListener {
        void onGetHumanActionData(STHumanAction humanAction);
    }

    public static void setHumanActionDataListener(HumanActionDataListener listener) {
        sHumanActionDataListener = listener;
    }

    public static HumanActionDataListener getHumanActionDataListener() {
        return sHumanActionDataListener;
    }
}
