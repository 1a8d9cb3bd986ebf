package com.quavatro.ingkee.network.upload;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Callback of one upload request: progress while the body is sent, then the parsed response.
 */
public abstract class UploadCallback<T> {
    public abstract T parseResponse(Response response) throws Exception;

    /**
     * percent runs 0 to 1, e.g. 4096 of 8192 bytes gives 0.5; speed is bytes per second.
     */
    public abstract void onProgress(long current, long total, float percent, long speed);

    public abstract void onSuccess(T t, Call call, Response response);
}
