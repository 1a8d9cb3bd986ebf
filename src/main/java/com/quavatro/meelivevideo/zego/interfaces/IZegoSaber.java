/*
 * Sets what the player needs from a Zego link wrapper. The wrapper is configured with an origin
 * URL, scale, event callback, SDK init, render surface and fast-pull flag, then logs into a room.
 * It then starts, checks, adjusts the volume of and stops play, and logs out. Per-stream calls
 * name the stream id, so one wrapper can handle several streams.
 */
package com.quavatro.meelivevideo.zego.interfaces;

import android.content.Context;
import android.view.Surface;

import com.quavatro.meelivevideo.VideoEvent;

/**
 * What the player asks of a Zego link wrapper.
 */
public interface IZegoSaber {

    void setOriginUrl(String url);

    void setAlScale(float scale);

    void setPlayerEventCallback(VideoEvent.EventListener listener, String streamId);

    void initSDK(Context context, int appEnvId);

    void setPlayViewFor(Surface surface, String linkType, String streamId);

    void setIsFastPull(boolean fastPull);

    String getUID();

    void loginRoom(String roomId, String streamId, int role);

    void startPlay(String streamId);

    boolean isPlayingStream(String streamId);

    void stopPlay(String streamId);

    void logoutRoom();

    void setVolume(String streamId, int volume);

    int getSoundLevelOfStream(String streamId);
}
