/*
 * Fetches one topic's detail into a TopicDetailModel and deletes topics, reporting each outcome to
 * a TopicDetailCallback. The detail request has no filter: success or failure is decided inside
 * doOnNext, so every response reaches the view. The delete request filters out failures after
 * toasting the server's message. release cancels both kinds of request and releases the audio
 * manager singleton.
 */
package com.ralmevia.queen.topic.presenter;

import com.ralmevia.common.base.BaseEntity;
import com.ralmevia.common.network.rsp.RspQueenDefault;
import com.ralmevia.common.util.toast.ToastUtils;
import com.ralmevia.queen.audio.QueenAudioViewManager;
import com.ralmevia.queen.topic.TopicContract;
import com.ralmevia.queen.topic.TopicNetMannager;
import com.ralmevia.queen.topic.entity.TopicDetailRspEntity;
import com.ralmevia.queen.topic.model2.TopicDetailModel;
import com.quavatro.ingkee.network.http.DefaultSubscriber;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class TopicDetailPresenter implements TopicContract.TopicDetailView {
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private TopicContract.TopicDetailCallback view = null;
    private TopicContract.TopicDetailData model = new TopicDetailModel();

    public TopicDetailPresenter(TopicContract.TopicDetailCallback view) {
        super();
        this.view = view;
    }

    /**
     * Requests the topic detail for topicID and passes lastIndex on; the result fills the model's
     * detail, not its like list.
     */
    @Override
    public void loadLikeList(final long topicID, int lastIndex) {
        // Results are observed on the main thread, so handleResult and its view calls run there.
        Subscription subscription = TopicNetMannager.getTopicDetail(topicID, lastIndex).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Action1<RspQueenDefault>() {
            @Override
            public void call(final RspQueenDefault rqd) {
                handleResult(rqd);
            }

            private void handleResult(final RspQueenDefault<TopicDetailRspEntity> rqd) {
                if (view != null) {
                    // Success needs both the success flag and a result entity. Anything else,
                    // including a success with a null entity, calls requestDetailFail with no
                    // toast. Nothing is stored while no view is attached.
                    if (rqd.isSuccess() && rqd.getResultEntity() != null) {
                        model.setDetail(rqd.getResultEntity().data);
                        view.requestDetailSuccess();
                    } else {
                        view.requestDetailFail();
                    }
                }
            }
        }).subscribe(new DefaultSubscriber("requestMYTopicDetail"));
        subscriptions.add(subscription);
    }

    /**
     * Deletes topic itemId; the model is left unchanged and only the view is told, through
     * deleteSucess.
     */
    @Override
    public void loadDetail(final long itemId) {
        Subscription subscription = TopicNetMannager.deleteTopic(itemId).observeOn(AndroidSchedulers.mainThread()).
                filter(new Func1<RspQueenDefault, Boolean>() {
                    @Override
                    public Boolean call(RspQueenDefault rqd) {
                        if (rqd.isSuccess() && rqd.getResultEntity() != null) {
                            return true;
                        } else if (rqd != null) {
                            // The server's error message is shown; the view gets no failure
                            // callback.
                            ToastUtils.showToast(rqd.getErrorMessage());
                        }
                        return false;
                    }
                }).doOnNext(new Action1<RspQueenDefault>() {
                    @Override
                    public void call(final RspQueenDefault rqd) {
                        handleResult(rqd);
                    }

                    private void handleResult(final RspQueenDefault<BaseEntity> rqd) {
                        if (view != null) {
                            view.deleteSucess();
                        }
                    }
                }).subscribe(new DefaultSubscriber("delteTopic"));
        subscriptions.add(subscription);
    }

    @Override
    public TopicContract.TopicDetailData getDetailData() {
        return model;
    }

    @Override
    public void release() {
        if (subscriptions != null) {
            // Unsubscribes pending requests, so no result reaches the view after release.
            subscriptions.clear();
        }
        // Also calls release on the QueenAudioViewManager singleton.
        QueenAudioViewManager.getInstance().release();
    }
}
