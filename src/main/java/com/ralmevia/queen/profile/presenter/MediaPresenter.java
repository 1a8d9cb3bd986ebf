/*
 * Handles the media side of the profile for a ProfileVerifyCallback view: uploading a photo file,
 * verifying a face from a photo URL, and saving the portrait. Network results are observed on the
 * main thread, filtered on success and a non-null result body, then passed to the view. Failures
 * go through the view's verifyFail, or through toasts and a MediaSaveErrorEvent. Upload progress
 * is only logged, while upload completion and errors reach the view through the shared
 * uploadListener.
 */
package com.ralmevia.queen.profile.presenter;

import com.ralmevia.common.base.BaseEntity;
import com.ralmevia.common.network.rsp.RspQueenDefault;
import com.ralmevia.common.user.entity.UserInfoEntity;
import com.ralmevia.common.util.toast.ToastUtils;
import com.ralmevia.queen.R;
import com.ralmevia.queen.event.MediaSaveErrorEvent;
import com.ralmevia.queen.profile.Entity.VerifyResultEntity;
import com.ralmevia.queen.profile.ProfileCallbacks;
import com.ralmevia.queen.profile.ProfileNetmanager;
import com.quavatro.ingkee.network.upload.UploadManager;
import com.ralmevia.queen.util.upload.VoiceUploadRequest;
import com.quavatro.ingkee.base.utils.AppUtils;
import com.quavatro.ingkee.base.utils.log.AppLogger;
import com.quavatro.ingkee.network.http.DefaultSubscriber;
import com.quavatro.ingkee.network.http.result.UploadResult;
import com.quavatro.ingkee.network.upload.UploadError;
import com.quavatro.ingkee.network.upload.UploadListener;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class MediaPresenter implements ProfileCallbacks.ProfileUploadCallback {
    private ProfileCallbacks.ProfileVerifyCallback view;
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public MediaPresenter(ProfileCallbacks.ProfileVerifyCallback view) {
        this.view = view;
    }

    @Override
    public void onUploadSuccess(final String filePath) {
        // Wraps the single path in a one-item request list. The outcome reaches the view through
        // uploadListener rather than the subscriber.
        List<VoiceUploadRequest> requests = new ArrayList<>();
        requests.add(new VoiceUploadRequest(filePath));
        Subscription subscription = UploadManager.getInstance().uploadFiles(requests, uploadListener)
                .subscribe(new DefaultSubscriber("uploadImageTask"));
        subscriptions.add(subscription);
    }

    @Override
    public void onUploadFailed(final String photoUrl) {
        // Asks the server to verify the face in the photo at photoUrl. The same URL is passed back
        // with the result so the view can tell which photo was checked.
        Subscription subscription = ProfileNetmanager.verifyFace(photoUrl)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<RspQueenDefault<VerifyResultEntity>, Boolean>() {
                    @Override
                    public Boolean call(RspQueenDefault<VerifyResultEntity> rsp) {
                        if (rsp != null && rsp.isSuccess()
                                && rsp.getResultEntity() != null) {
                            return true;
                        } else {
                            // A non-null failure forwards the server's message, and a null
                            // response forwards a fixed message. Both paths skip the call when the
                            // view is null, and the log line is written only when a view is
                            // present.
                            if (rsp != null) {
                                if (view != null) {
                                    AppLogger.info(true, "verifyFaceError"
                                            + rsp.getErrorMessage());
                                    view.verifyFail(rsp.getErrorMessage());
                                }
                            } else {
                                if (view != null) {
                                    view.verifyFail("认证异常，请重试");
                                }
                            }
                            return false;
                        }
                    }
                })
                .doOnNext(new Action1<RspQueenDefault<VerifyResultEntity>>() {
                    @Override
                    public void call(RspQueenDefault<VerifyResultEntity> rsp) {
                        if (view != null) {
                            view.verifyResult(rsp.getResultEntity(), photoUrl);
                        }
                    }
                })
                .subscribe(new DefaultSubscriber(""));
        subscriptions.add(subscription);
    }

    @Override
    public void onMediaListLoaded(final List<UserInfoEntity.MediaEntity> mediaList) {
        // Calls updatePortrait with a fixed argument, so mediaList is not sent. It is only handed
        // back to the view through savaMediaSuccess once the call succeeds.
        Subscription subscription = ProfileNetmanager.updatePortrait("")
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<RspQueenDefault<BaseEntity>, Boolean>() {
                    @Override
                    public Boolean call(RspQueenDefault<BaseEntity> rsp) {
                        if (rsp != null && rsp.isSuccess() && rsp.getResultEntity() != null) {
                            return true;
                        } else {
                            // A response whose error code is not -1 shows the server message and
                            // posts MediaSaveErrorEvent on the default EventBus. A null response
                            // or code -1 shows only the generic failure toast, with no view
                            // callback.
                            if (rsp != null && rsp.getErrorCode() != -1) {
                                ToastUtils.showToast(rsp.getErrorMessage());
                                EventBus.getDefault().post(new MediaSaveErrorEvent());
                            } else {
                                ToastUtils.showToast(AppUtils.getString(R.string.operation_failure));
                            }
                            return false;
                        }
                    }
                })
                .doOnNext(new Action1<RspQueenDefault<BaseEntity>>() {
                    @Override
                    public void call(RspQueenDefault<BaseEntity> rsp) {
                        view.savaMediaSuccess(mediaList);
                    }
                })
                .subscribe(new DefaultSubscriber(""));
        subscriptions.add(subscription);
    }

    @Override
    public void clearSubscriptions() {
        if (subscriptions != null) {
            subscriptions.clear();
        }
    }

    /**
     * Shared by every upload this presenter starts. onFinish converts the result to a URL with
     * getUploadUrl, and onError passes the error, message and cause through unchanged.
     */
    private UploadListener uploadListener = new UploadListener() {
        @Override
        public void onProgress(UploadError uploadResult) {
            // Progress is only logged and never shown to the view.
            AppLogger.info(false, "UploadProgressListener:onProgress");
        }

        @Override
        public void onFinish(UploadResult ingUploadResult) {
            String url = UploadManager.getInstance().getUploadUrl(ingUploadResult);
            if (view != null) {
                view.uploadPhotoSuccess(url);
            }
        }

        @Override
        public void onError(UploadError uploadError, String errorMsg, Exception causeBy) {
            if (view != null) {
                view.uploadPhotoError(uploadError, errorMsg, causeBy);
            }
        }
    };

}
