package com.ralmevia.common.util.recorder;

/**
 * An upload target URL and the fraction (0-1) sent so far.
 */
public class UploadInfo {
    private final String url;
    private final float progress;

    public UploadInfo(String url, float progress) {
        this.url = url;
        // UpLoadManager only ever passes 0 (error) or 1 (done).
        this.progress = progress;
    }

    public String getUrl() {
        return url;
    }

    public float getProgress() {
        return progress;
    }
}
