/*
 * Receives playback events for one channel, the one it was registered for, so its callbacks carry
 * no channel number.
 */
package com.zego.zegoavkit2;

import android.graphics.Bitmap;

public interface PlayerListener {
    void onPlayStart();

    void onPlayPause();

    void onPlayStop();

    void onPlayResume();

    void onPlayError(int err);

    void onVideoBegin();

    void onAudioBegin();

    void onPlayEnd();

    void onBufferBegin();

    void onBufferEnd();

    void onLoadComplete();

    void onSeekComplete(int result, long timePoint);

    void onSnapshot(Bitmap data);
}
