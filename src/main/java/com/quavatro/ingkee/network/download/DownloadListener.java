package com.quavatro.ingkee.network.download;

/**
 * Callbacks of a download, on the download thread.
 */
public abstract class DownloadListener {
    /**
     * Optional. It gets the absolute target path before any progress callback.
     */
    public void onStart(String path) {
    }

    public abstract void onProgress(DownloadTask task);

    public abstract void onSuccess(DownloadTask task);

    /**
     * DownloadManager passes the URL as code and a null exception.
     */
    public abstract void onFailure(DownloadTask task, String code, Exception e);
}
