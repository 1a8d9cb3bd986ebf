package com.quavatro.ingkee.network.download;

/**
 * One download: state (0 waiting, 2 downloading, 3 done, 4 failed), progress 0..1 and the target file.
 */
public class DownloadTask {
    private final String mUrl;
    private final String mFilePath;
    /**
     * volatile because the download thread writes these fields while other threads read them
     * through the getters.
     */
    volatile int mState;
    volatile float mProgress;

    DownloadTask(String url, String filePath) {
        mUrl = url;
        mFilePath = filePath;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public int getState() {
        return mState;
    }

    public float getProgress() {
        return mProgress;
    }
}
