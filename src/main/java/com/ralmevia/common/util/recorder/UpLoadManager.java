/*
 * Uploads one file with an HTTP PUT to the address stored on its UploadFileEntity, using one
 * process-wide instance and the image loader's shared OkHttp client. The returned Observable does
 * its work on the io scheduler only when subscribed. The result goes to the subscriber and is also
 * posted to the UploadCallback on the main thread. On success the callback gets progress 1 and
 * then onFinish; on failure it gets onError with progress 0, and the Observable emits null instead
 * of an error.
 */
package com.ralmevia.common.util.recorder;

import android.os.Handler;
import android.os.Looper;

import com.ralmevia.fresco.FrescoHttpClients;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Sends a file with HTTP PUT to the address it was given and reports to the callback on the main thread.
 */
public class UpLoadManager {

    private static final UpLoadManager INSTANCE = new UpLoadManager();
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private UpLoadManager() {
    }

    public static UpLoadManager getInstance() {
        return INSTANCE;
    }

    /**
     * entity.uploadAddressEntity must be set before subscribing, or reading its url throws.
     */
    public Observable<UploadResponse> uploadCDNTask(final UploadCallback callback, final UploadFileEntity entity) {
        return Observable.fromCallable(new Callable<UploadResponse>() {
            @Override
            public UploadResponse call() {
                String url = entity.uploadAddressEntity.url;
                Request request = new Request.Builder()
                        .url(url)
                        .put(RequestBody.create(MediaType.parse("application/octet-stream"), new File(entity.filePath)))
                        .build();
                // try-with-resources closes the response, and with it the body, on both the
                // success and the error path.
                try (Response response = FrescoHttpClients.getOkHttpClient().newCall(request).execute()) {
                    // A non-2xx status is thrown as an IOException, so it takes the same callback
                    // path as a network failure.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    UploadResponse result = new UploadResponse(new UploadResponse.Request(url));
                    sMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onProgress(new UploadInfo(url, 1));
                            callback.onFinish(result);
                        }
                    });
                    return result;
                } catch (IOException e) {
                    sMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(new UploadInfo(url, 0), e.getMessage(), e);
                        }
                    });
                    // The failure is reported only through the callback; subscribers see a null
                    // value followed by normal completion.
                    return null;
                }
            }
        }).subscribeOn(Schedulers.io());
    }
}
