/*
 * Loads pages of hot activities into a TopicHotModel and signals the view through ActionCallback's
 * onStart and onStop. A refresh replaces the list. A later page is merged so that activities
 * already held are skipped. The subscription is kept in a CompositeSubscription that release
 * clears.
 */
package com.ralmevia.queen.topic.presenter;

import com.ralmevia.common.network.rsp.RspQueenDefault;
import com.ralmevia.queen.topic.TopicContract;
import com.ralmevia.queen.topic.TopicNetMannager;
import com.ralmevia.queen.topic.entity.hot.TopicHotListRspEntity;
import com.ralmevia.queen.topic.model2.TopicHotModel;
import com.quavatro.ingkee.network.http.DefaultSubscriber;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class TopicHotPresenter implements TopicContract.HotListView {
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private TopicContract.ActionCallback view = null;
    private TopicContract.HotListData model = new TopicHotModel();

    public TopicHotPresenter(TopicContract.ActionCallback view) {
        super();
        this.view = view;
    }

    @Override
    public void updateFollowState(final boolean refresh, long activityId) {
        Subscription subscription = TopicNetMannager.getHotTopicList(activityId, 20,
                3).observeOn(
                AndroidSchedulers.mainThread()).filter(new Func1<RspQueenDefault, Boolean>() {
            @Override
            public Boolean call(RspQueenDefault rspQueenDefault) {
                // Both sides of the check are evaluated. An invalid response calls view.onStop,
                // shows no toast and goes no further.
                boolean isValidResult = rspQueenDefault.isSuccess() &
                        rspQueenDefault.getResultEntity() != null;
                if (isValidResult) {
                    return true;
                }
                if (view != null) {
                    view.onStop();
                }
                return false;
            }
        }).doOnNext(new Action1<RspQueenDefault>() {
            @Override
            public void call(final RspQueenDefault rqd) {
                handleResult(rqd);
            }

            private void handleResult(final RspQueenDefault<TopicHotListRspEntity> rqd) {
                // The model is updated even when no view is attached; only the onStart call needs
                // one.
                if (!refresh) {
                    // Load-more merges by activity_id, so an overlapping page adds only the
                    // entries not already held.
                    model.appendHotList(rqd.getResultEntity().data);
                } else {
                    model.setHotList(rqd.getResultEntity().data);
                }
                if (null != view) {
                    view.onStart();
                }
            }
        }).subscribe(new DefaultSubscriber("requestHotTopic"));
        subscriptions.add(subscription);
    }

    @Override
    public TopicContract.HotListData getHotListData() {
        return model;
    }

    @Override
    public void release() {
        // clear unsubscribes pending requests while leaving the composite usable.
        if (subscriptions != null) {
            subscriptions.clear();
        }
    }
}
