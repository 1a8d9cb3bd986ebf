/*
 * Receives the download progress updates and failures from HttpRequestFactory.download.
 */
package com.quavatro.ingkee.network.http;

import okhttp3.Call;

public interface ProgressListener {
    void onProgress(long bytesRead, long contentLength, float progress, long speed);

    void onFailure(Call call, Throwable e);
}
