/*
 * Handles replying to a topic: it posts a reply, uploads recorded audio and loads posting limits,
 * forwarding each outcome to the callback view. A voice reply goes through upload first:
 * showMessage turns the audio file into a TopicContent holding the upload URL and duration, the
 * same type requestReply sends. All requests share one CompositeSubscription that unsubscribe
 * clears.
 */
package com.ralmevia.queen.topic.presenter;

import android.text.TextUtils;

import com.ralmevia.common.network.rsp.RspQueenDefault;
import com.ralmevia.common.util.toast.ToastUtils;
import com.ralmevia.queen.topic.TopicContract;
import com.ralmevia.queen.topic.TopicLimitManager;
import com.ralmevia.queen.topic.TopicNetMannager;
import com.ralmevia.queen.topic.entity.TopicContent;
import com.ralmevia.queen.topic.entity.TopicLimitEntity;
import com.ralmevia.queen.topic.entity.TopicReplyRspEntity;
import com.quavatro.ingkee.network.upload.UploadManager;
import com.ralmevia.queen.util.upload.VoiceUploadRequest;
import com.quavatro.ingkee.network.http.DefaultSubscriber;
import com.quavatro.ingkee.network.http.result.UploadResult;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class TopicReplyPresenter implements TopicContract.TopicCreateView {
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private TopicContract.TopicCreateCallback view = null;

    public TopicReplyPresenter(TopicContract.TopicCreateCallback view) {
        this.view = view;
    }

    /**
     * Posts the reply. On failure, onReplyFailed is called before the server message is toasted;
     * on success, the response data goes to onReplySuccess. Every view call here is null-checked.
     */
    @Override
    public void requestReply(long toUid, int topicId, TopicContent content, int type, int index) {
        final Subscription subscription = TopicNetMannager.replyTopic(toUid, topicId, content, index).observeOn(AndroidSchedulers.mainThread()).filter(new Func1<RspQueenDefault<TopicReplyRspEntity>, Boolean>() {
            @Override
            public Boolean call(RspQueenDefault<TopicReplyRspEntity> rqd) {
                if (rqd.isSuccess() && rqd.getResultEntity() != null) {
                    return Boolean.valueOf(true);
                }
                if (TopicReplyPresenter.this.view != null) {
                    TopicReplyPresenter.this.view.onReplyFailed();
                }
                ToastUtils.showToast(rqd.getErrorMessage());
                return Boolean.valueOf(false);
            }
        }).doOnNext(new Action1<RspQueenDefault<TopicReplyRspEntity>>() {
            @Override
            public void call(RspQueenDefault<TopicReplyRspEntity> rqd) {
                if (TopicReplyPresenter.this.view != null) {
                    TopicReplyPresenter.this.view.onReplySuccess(rqd.getResultEntity().data);
                }
            }
        }).subscribe(new DefaultSubscriber("replyTopic"));
        this.subscriptions.add(subscription);
    }

    @Override
    public void showMessage(String audioPath, final int duration) {
        // This chain has no observeOn, unlike the other requests, so its callbacks run on whatever
        // thread the upload observable emits on.
        final Subscription subscription = UploadManager.getInstance().upload(new VoiceUploadRequest(audioPath)).filter(new Func1<UploadResult, Boolean>() {
            @Override
            public Boolean call(UploadResult response) {
                if (response != null) {
                    return Boolean.valueOf(true);
                }
                // A null upload result and an empty URL below both lead to the same toast and
                // onVoiceUploadFailed, so the view gets a single failure signal for either case.
                ToastUtils.showToast("语音发送失败");
                if (TopicReplyPresenter.this.view != null) {
                    TopicReplyPresenter.this.view.onVoiceUploadFailed();
                }
                return Boolean.valueOf(false);
            }
        }).doOnNext(new Action1<UploadResult>() {
            @Override
            public void call(UploadResult response) {
                // Only url and duration are set on this content; nothing from the recording path
                // is carried over.
                TopicContent replyContent = new TopicContent();
                String url = UploadManager.getInstance().getUrl(response);
                // TextUtils.isEmpty treats null and an empty string alike, so either counts as a
                // failed upload.
                if (TextUtils.isEmpty(url)) {
                    ToastUtils.showToast("语音发送失败");
                    if (TopicReplyPresenter.this.view != null) {
                        TopicReplyPresenter.this.view.onVoiceUploadFailed();
                        return;
                    }
                    return;
                }
                replyContent.url = url;
                replyContent.duration = duration;
                if (TopicReplyPresenter.this.view != null) {
                    TopicReplyPresenter.this.view.onVoiceUploaded(replyContent);
                }
            }
        }).subscribe(new DefaultSubscriber("replyTopic"));
        this.subscriptions.add(subscription);
    }

    @Override
    public void dismissLoading() {
        // Requests the reply limits from TopicLimitManager; a null entity is skipped without
        // notifying the view, so the view only ever receives a non-null limit.
        final Subscription subscription = TopicLimitManager.getInstance().requestLimit().observeOn(AndroidSchedulers.mainThread()).doOnNext(new Action1<TopicLimitEntity>() {
            @Override
            public void call(TopicLimitEntity info) {
                if (info != null && TopicReplyPresenter.this.view != null) {
                    TopicReplyPresenter.this.view.onLimitLoaded(info);
                }
            }
        }).subscribe(new DefaultSubscriber("getLimit"));
        this.subscriptions.add(subscription);
    }

    @Override
    public void bindSubscription(Subscription subscription) {
        // Null-checked, although the field is set when the presenter is created, so binding never
        // throws.
        if (this.subscriptions != null) {
            this.subscriptions.add(subscription);
        }
    }

    @Override
    public void unsubscribe() {
        // Cancels every pending reply, upload and limit request but keeps the composite usable for
        // later calls.
        if (this.subscriptions != null) {
            this.subscriptions.clear();
        }
    }
}
