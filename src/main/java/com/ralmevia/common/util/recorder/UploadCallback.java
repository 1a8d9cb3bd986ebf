package com.ralmevia.common.util.recorder;

/**
 * Progress and outcome of one log-file upload.
 */
public interface UploadCallback {
    void onProgress(UploadInfo info);

    void onFinish(UploadResponse response);

    /**
     * Called with progress 0 and the HTTP or I/O error's message.
     */
    void onError(UploadInfo info, String message, Exception e);
}
