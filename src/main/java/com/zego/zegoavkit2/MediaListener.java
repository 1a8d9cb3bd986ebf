/*
 * Receives playback events for every channel through a single listener, with the channel number in
 * each callback.
 */
package com.zego.zegoavkit2;

import android.graphics.Bitmap;

public interface MediaListener {
    void onPlayStart(int channel);
    void onPlayPause(int channel);
    void onPlayStop(int channel);
    void onPlayResume(int channel);
    void onPlayError(int err, int channel);
    void onVideoBegin(int channel);
    void onAudioBegin(int channel);
    void onPlayEnd(int channel);
    void onBufferBegin(int channel);
    void onBufferEnd(int channel);
    void onLoadComplete(int channel);
    void onSeekComplete(int result, long timePoint, int channel);
    void onSnapshot(Bitmap data, int channel);
}
