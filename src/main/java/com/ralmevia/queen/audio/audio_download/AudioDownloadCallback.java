/*
 * Reports whether the download of one voice file succeeded or failed.
 */
package com.ralmevia.queen.audio.audio_download;

public interface AudioDownloadCallback {
    void onDownloadSuccess(AudioFileDownloadModel model);

    void onDownloadFailed(AudioFileDownloadModel model);
}
