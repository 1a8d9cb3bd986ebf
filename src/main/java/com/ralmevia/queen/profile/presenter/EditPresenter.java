/*
 * Handles profile edit actions by sending each change to the server and passing outcomes back to a
 * ProfileMediaCallback view. Most methods share one pattern: start a network call, observe on the
 * Android main thread, let a filter drop unsuccessful responses or ones without a result body
 * (some with a toast), then act on the view in doOnNext. Pending requests are collected in one
 * CompositeSubscription for clearSubscriptions. File uploads report through the shared
 * uploadListener rather than the subscriber.
 */
package com.ralmevia.queen.profile.presenter;

import com.ralmevia.common.base.BaseEntity;
import com.ralmevia.common.network.rsp.RspQueenDefault;
import com.ralmevia.common.user.QueenUserManager;
import com.ralmevia.common.user.entity.UserInfoEntity;
import com.ralmevia.common.util.toast.ToastUtils;
import com.ralmevia.queen.R;
import com.ralmevia.queen.event.MediaSaveErrorEvent;
import com.ralmevia.queen.profile.Entity.InterestItemsModel;
import com.ralmevia.queen.profile.ProfileCallbacks;
import com.ralmevia.queen.profile.ProfileNetmanager;
import com.quavatro.ingkee.network.upload.UploadManager;
import com.ralmevia.queen.util.upload.VoiceUploadRequest;
import com.quavatro.ingkee.base.utils.AppUtils;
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

public class EditPresenter implements ProfileCallbacks.ProfileEditCallback {
    private ProfileCallbacks.ProfileMediaCallback view;
    /**
     * clear() unsubscribes everything added so far but leaves the composite usable. New requests
     * can therefore still be added after clearSubscriptions.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public EditPresenter(ProfileCallbacks.ProfileMediaCallback view) {
        this.view = view;
    }

    @Override
    public void clearSubscriptions() {
        subscriptions.clear();
    }

    @Override
    public void showHobbyEditor(final UserInfoEntity.HobbyEntity hobby) {
        // Fetches the tag options for the hobby's type. Only a successful response with a result
        // body opens the dialog; anything else is dropped without a message.
        Subscription subscription = ProfileNetmanager.getInterestTags(hobby.type)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<RspQueenDefault<InterestItemsModel>, Boolean>() {
                    @Override
                    public Boolean call(RspQueenDefault<InterestItemsModel> rsp) {
                        if (rsp != null && rsp.isSuccess()
                                && rsp.getResultEntity() != null) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                })
                .doOnNext(new Action1<RspQueenDefault<InterestItemsModel>>() {
                    @Override
                    public void call(RspQueenDefault<InterestItemsModel> rsp) {
                        if (view != null) {
                            view.showInterestDialog(rsp.getResultEntity().options, hobby);
                        }
                    }
                })
                .subscribe(new DefaultSubscriber(""));
        subscriptions.add(subscription);
    }

    @Override
    public List<UserInfoEntity.MediaEntity> processMediaList(List<UserInfoEntity.MediaEntity> originList) {
        // Always builds a new list, so neither the caller's list nor the cached user media is
        // modified here.
        List<UserInfoEntity.MediaEntity> list = new ArrayList<>();
        // A null argument falls back to the cached user's media. If that is missing too, the list
        // starts empty and ends as six blank entries.
        if (originList == null) {
            UserInfoEntity userInfo = QueenUserManager.getInstance().getUserInfo();
            if (userInfo != null && userInfo.media != null) {
                list.addAll(userInfo.media);
            }

        } else {
            list.addAll(originList);
        }

        // Pads with blank MediaEntity items up to six slots but never trims. For example, 2 items
        // become 6 (4 blanks added), while 8 items stay 8.
        for (int i = list.size(); i < 6; i++) {
            list.add(new UserInfoEntity.MediaEntity());
        }
        return list;
    }

    @Override
    public void onFieldChanged(final String value) {
        // Sends value through updatePortrait. This subscription is not added to the composite, so
        // clearSubscriptions does not cancel it.
        ProfileNetmanager.updatePortrait(value)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<RspQueenDefault<BaseEntity>, Boolean>() {
                    @Override
                    public Boolean call(RspQueenDefault<BaseEntity> rsp) {
                        if (rsp != null && rsp.isSuccess() && rsp.getResultEntity() != null) {
                            return true;
                        } else {
                            // There are two failure paths. A response whose error code is not -1
                            // shows the server's message and posts MediaSaveErrorEvent. A null
                            // response or code -1 calls saveMediaFail on the view and shows the
                            // generic failure toast.
                            if (rsp != null && rsp.getErrorCode() != -1) {
                                ToastUtils.showToast(rsp.getErrorMessage());
                                EventBus.getDefault().post(new MediaSaveErrorEvent());
                            } else {
                                if (view != null) {
                                    view.saveMediaFail();
                                }
                                ToastUtils.showToast(AppUtils.getString(R.string.operation_failure));
                            }
                            return false;
                        }
                    }
                })
                .doOnNext(new Action1<RspQueenDefault<BaseEntity>>() {
                    @Override
                    public void call(RspQueenDefault<BaseEntity> rsp) {
                        // Hands the value that was sent back to the view as saved.
                        view.savaMediaSuccess(value);
                    }
                })
                .subscribe(new DefaultSubscriber(""));
    }

    @Override
    public void onGenderChanged(final int height) {
        // Sends the given int through updateHeight. On failure only a generic toast is shown.
        Subscription subscription = ProfileNetmanager.updateHeight(height)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<RspQueenDefault<BaseEntity>, Boolean>() {
                    @Override
                    public Boolean call(RspQueenDefault<BaseEntity> rsp) {
                        if (rsp != null && rsp.isSuccess() && rsp.getResultEntity() != null) {
                            return true;
                        } else {
                            ToastUtils.showToast(AppUtils.getString(R.string.operation_failure));
                            return false;
                        }
                    }
                })
                .doOnNext(new Action1<RspQueenDefault<BaseEntity>>() {
                    @Override
                    public void call(RspQueenDefault<BaseEntity> rsp) {
                        // After the server succeeds, the cached user info gets the new height in
                        // place and is written back through updateUserInfo, and then the view is
                        // told.
                        UserInfoEntity userInfoEntity = QueenUserManager.getInstance().getUserInfo();
                        if (userInfoEntity != null) {
                            userInfoEntity.height = height;
                        }
                        QueenUserManager.getInstance().updateUserInfo(userInfoEntity);
                        if (view != null) {
                            view.updateHeightSuccess();
                        }
                    }
                })
                .subscribe(new DefaultSubscriber(""));
        subscriptions.add(subscription);
    }

    @Override
    public void onSaveClicked() {

    }

    @Override
    public void onTextChanged(String url) {
        // Uploads the file at the given path as a one-item batch. Progress, the resulting URL and
        // errors reach the view through uploadListener, not through the subscriber.
        List<VoiceUploadRequest> requests = new ArrayList<>();
        requests.add(new VoiceUploadRequest(url));
        Subscription subscription = UploadManager.getInstance().uploadFiles(requests, uploadListener)
                .subscribe(new DefaultSubscriber("uploadImageTask"));
        subscriptions.add(subscription);
    }

    /**
     * Initialized when the presenter is constructed, so it exists before any upload starts.
     * onFinish converts the upload result to a URL with getUploadUrl before handing it to the
     * view.
     */
    private UploadListener uploadListener = new UploadListener() {
        @Override
        public void onProgress(UploadError uploadResult) {
            if (view != null && uploadResult != null) {
                view.uploadPhotoProgress(uploadResult.getProgress());
            }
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

    @Override
    public void onAgeChanged(final int weight) {
        // Follows the same steps as onGenderChanged, but sends weight through updateWeight and
        // patches the cached weight field.
        Subscription subscription = ProfileNetmanager.updateWeight(weight)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<RspQueenDefault<BaseEntity>, Boolean>() {
                    @Override
                    public Boolean call(RspQueenDefault<BaseEntity> rsp) {
                        if (rsp != null && rsp.isSuccess() && rsp.getResultEntity() != null) {
                            return true;
                        } else {
                            ToastUtils.showToast(AppUtils.getString(R.string.operation_failure));
                            return false;
                        }
                    }
                })
                .doOnNext(new Action1<RspQueenDefault<BaseEntity>>() {
                    @Override
                    public void call(RspQueenDefault<BaseEntity> rsp) {
                        UserInfoEntity userInfoEntity = QueenUserManager.getInstance().getUserInfo();
                        if (userInfoEntity != null) {
                            userInfoEntity.weight = weight;
                        }
                        QueenUserManager.getInstance().updateUserInfo(userInfoEntity);
                        if (view != null) {
                            view.updateWeightSuccess();
                        }
                    }
                })
                .subscribe(new DefaultSubscriber(""));
        subscriptions.add(subscription);
    }
}
