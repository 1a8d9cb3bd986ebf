/*
 * Wraps upload tasks in RxJava observables. It keeps one UploadHandler, built lazily on the main
 * looper, and one UploadExecutors that every task reaches through getExecutors. upload adapts a
 * task's listener callbacks to an Observable that ends with one UploadResult, failures included.
 * uploadFiles instead creates a task per request and leaves reporting to the caller's listener.
 * getUrl and its aliases read the served URL only from a successful result.
 */
package com.quavatro.ingkee.network.upload;

import android.os.Looper;

import com.quavatro.ingkee.network.http.result.UploadResult;

import java.util.List;

import rx.Emitter;
import rx.Observable;

/**
 * Runs upload tasks on the upload executor, reporting on the main thread; the URL of a finished upload.
 */
public class UploadManager {
    private static final UploadManager INSTANCE = new UploadManager();
    private UploadHandler mHandler;
    private final UploadExecutors mExecutors = new UploadExecutors();

    public static UploadManager getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so concurrent first calls make only one handler. A call from a worker thread
     * blocks until the main thread has built it.
     */
    synchronized UploadHandler getHandler() {
        if (mHandler == null) {
            mHandler = newMainHandler();
        }
        return mHandler;
    }

    UploadExecutors getExecutors() {
        return mExecutors;
    }

    /**
     * One upload; emits its result (a failed one on error), then completes.
     */
    public Observable<UploadResult> upload(final UploadError request) {
        // The task is created each time the Observable is subscribed, so each subscription starts
        // its own upload. BUFFER keeps the emitted result until the subscriber requests it.
        return Observable.create(emitter -> new UploadTask<Object>(request, new UploadListener<Object>() {
            @Override
            public void onFinish(UploadResult result) {
                emitter.onNext(result);
                emitter.onCompleted();
            }

            @Override
            public void onError(UploadError task, String errorMessage, Exception e) {
                // An error becomes a failed UploadResult instead of onError, so subscribers see
                // every outcome in onNext and must check isSuccess.
                emitter.onNext(UploadResult.failed(errorMessage));
                emitter.onCompleted();
            }
        }), Emitter.BackpressureMode.BUFFER);
    }

    public Observable<UploadResult> uploadFile(UploadError request) {
        return upload(request);
    }

    public Observable<UploadResult> uploadImage(UploadError request) {
        return upload(request);
    }

    public Observable<UploadResult> uploadVoice(UploadError request) {
        return upload(request);
    }

    /**
     * Starts one task per request on subscription; progress, finish and error go to the listener.
     */
    public Observable<UploadError> uploadFiles(List<? extends UploadError> requests, final UploadListener listener) {
        // Nothing starts until subscription. Each request is emitted unchanged right after its
        // task is created, and the Observable completes without waiting for any upload to end.
        return Observable.<UploadError>from(requests).doOnNext(r -> new UploadTask<>(r, listener));
    }

    public String getUrl(UploadResult result) {
        // Example: null, or a result with isSuccess false, gives "" even when url holds text.
        return result == null || !result.isSuccess ? "" : result.url;
    }

    public String getFileUrl(UploadResult result) {
        return getUrl(result);
    }

    public String getUploadUrl(UploadResult result) {
        return getUrl(result);
    }

    private static UploadHandler newMainHandler() {
        // On the main thread the handler is built directly. Waiting on the latch there would never
        // end, because the posted runnable could not run while this thread waits.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return new UploadHandler();
        }
        final UploadHandler[] h = new UploadHandler[1];
        final java.util.concurrent.CountDownLatch latch = new java.util.concurrent.CountDownLatch(1);
        new android.os.Handler(Looper.getMainLooper()).post(() -> {
            h[0] = new UploadHandler();
            latch.countDown();
        });
        try {
            // An interrupt ends the wait early. The interrupt flag is set again so the caller can
            // still see it.
            latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return h[0];
    }
}
