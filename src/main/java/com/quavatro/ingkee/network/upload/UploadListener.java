package com.quavatro.ingkee.network.upload;

import com.quavatro.ingkee.network.http.result.UploadResult;

import okhttp3.Response;

/**
 * Callbacks of an upload task (on the upload handler's thread); the response is parsed into an UploadResult.
 */
public abstract class UploadListener<T> {

    public void onStart(UploadError task) {
    }

    public void onProgress(UploadError task) {
    }

    /**
     * Only UploadResult data reaches onFinish(UploadResult); listeners of any other T must
     * override this method.
     */
    public void onFinish(T data) {
        if (data instanceof UploadResult) {
            onFinish((UploadResult) data);
        }
    }

    public void onFinish(UploadResult result) {
    }

    public void onError(UploadError task, String errorMessage, Exception e) {
    }

    public T parseResponse(Response response) throws Exception {
        // Unchecked cast: the default parser always yields an UploadResult, whatever T is.
        return (T) UploadResult.parse(response.body().string());
    }
}
