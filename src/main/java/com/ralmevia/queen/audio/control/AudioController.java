package com.ralmevia.queen.audio.control;

/** Callbacks of a page's voice recording and playback. */
public interface AudioController {
    void onStop();

    /**
     * Reports the finished recording's url and time.
     */
    void onRecordComplete(String url, int time);

    void onBufferProgress(int progress);

    void onPlayProgress(int duration);

    void onPlayError(int code);
}
