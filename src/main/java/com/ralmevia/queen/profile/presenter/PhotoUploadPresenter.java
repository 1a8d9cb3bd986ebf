/*
 * Uploads one photo file and reports either its URL or an error message to an UploadView. If no
 * view has been set when a result arrives, the result is dropped. The view is held through a
 * WeakReference, so it can be collected while an upload is still running, and later results are
 * then dropped too. Results are handled on the Android main thread, and clearSubscriptions cancels
 * uploads still in progress.
 */
package com.ralmevia.queen.profile.presenter;

import com.quavatro.ingkee.network.http.DefaultSubscriber;
import com.quavatro.ingkee.network.http.result.UploadResult;
import com.ralmevia.queen.profile.view.UploadView;
import com.quavatro.ingkee.network.upload.UploadManager;
import com.ralmevia.queen.util.upload.VoiceUploadRequest;

import java.lang.ref.WeakReference;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class PhotoUploadPresenter {

    private WeakReference<UploadView> viewRef;
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Each call replaces the previous reference, so only the most recently set view receives
     * results.
     */
    public void setView(UploadView view) {
        this.viewRef = new WeakReference<>(view);
    }

    public void uploadPhoto(String filePath) {
        // Uses the single-file upload, whose stream carries the UploadResult itself instead of
        // reporting through a listener.
        Subscription subscription = UploadManager.getInstance().uploadFile(new VoiceUploadRequest(filePath))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<UploadResult>() {
                    @Override
                    public void call(UploadResult uploadF) {
                        handleResult(uploadF);
                    }

                    private void handleResult(UploadResult uploadF) {
                        // A null result is reported as an upload error with a fixed message and no
                        // error object or cause.
                        if (uploadF == null) {
                            if (viewRef != null && viewRef.get() != null) {
                                viewRef.get().uploadPhotoError(null, "上传失败", null);
                            }
                            return;
                        }
                        // A successful result is turned into a URL with getUploadUrl. Otherwise
                        // the result's own error message goes to the view with no error object or
                        // cause.
                        if (uploadF.isSuccess) {
                            String url = UploadManager.getInstance().getUploadUrl(uploadF);
                            if (viewRef != null && viewRef.get() != null) {
                                viewRef.get().uploadPhotoSuccess(url);
                            }
                        } else {
                            if (viewRef != null && viewRef.get() != null) {
                                viewRef.get().uploadPhotoError(null, uploadF.getErrorMessage(), null);
                            }
                        }
                    }
                })
                .subscribe(new DefaultSubscriber("uploadImageTask"));
        subscriptions.add(subscription);
    }

    public void clearSubscriptions() {
        // clear() leaves the composite reusable, so uploadPhoto works again after this.
        subscriptions.clear();
    }
}
