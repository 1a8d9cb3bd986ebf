/*
 * Drives the my-topics list: it fetches pages of topics into a MyTopicListModel and deletes
 * topics, reporting results to a TopicListCallback. Responses are observed on the Android main
 * thread. Filters let only successful responses with a result entity reach the model. Every
 * subscription goes into one CompositeSubscription, and release clears it so that pending requests
 * stop calling back.
 */
package com.ralmevia.queen.topic.presenter;

import com.ralmevia.common.base.BaseEntity;
import com.ralmevia.common.network.rsp.RspQueenDefault;
import com.ralmevia.common.util.toast.ToastUtils;
import com.ralmevia.queen.topic.TopicContract;
import com.ralmevia.queen.topic.TopicNetMannager;
import com.ralmevia.queen.topic.entity.TopicMyListRspEntity;
import com.ralmevia.queen.topic.model2.MyTopicListModel;
import com.quavatro.ingkee.network.http.DefaultSubscriber;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class MyTopicListPresenter implements TopicContract.TopicMyListView {
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private TopicContract.TopicListCallback view = null;
    private TopicContract.TopicMyListData model = new MyTopicListModel();

    public MyTopicListPresenter(TopicContract.TopicListCallback view) {
        super();
        this.view = view;
    }

    @Override
    public void onRefreshResult(final boolean refresh, long topicId) {
        // The filter drops failed or empty responses, so doOnNext only ever sees a non-null result
        // entity.
        Subscription subscription = TopicNetMannager.getMyTopicList(topicId, 10).observeOn(
                AndroidSchedulers.mainThread()).filter(new Func1<RspQueenDefault, Boolean>() {
            @Override
            public Boolean call(RspQueenDefault rqd) {
                if (rqd.isSuccess() && rqd.getResultEntity() != null) {
                    return true;
                }
                if (view != null) {
                    // The refresh flag is passed back unchanged, so the view knows which kind of
                    // request failed.
                    view.requestListFail(refresh);
                }
                ToastUtils.showToast("\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25");
                return false;
            }
        }).doOnNext(new Action1<RspQueenDefault>() {
            @Override
            public void call(RspQueenDefault rqd) {
                handleResult(rqd);
            }

            private void handleResult(RspQueenDefault<TopicMyListRspEntity> rqd) {
                if (view != null) {
                    // The model is touched only while a view is attached. The summary is stored
                    // even when data is null, but the list then stays as it was.
                    model.setMyListData(rqd.getResultEntity().data);
                    if (refresh && rqd.getResultEntity().data != null) {
                        // A refresh replaces the list, which recolors its first three entries;
                        // load-more appends without coloring.
                        model.setTopicList(rqd.getResultEntity().data.list);
                    } else if(rqd.getResultEntity().data != null) {
                        model.appendTopicList(rqd.getResultEntity().data.list);
                    }
                    view.requestListSuccess(refresh);
                }
            }
        }).subscribe(new DefaultSubscriber("requestTopics"));
        // Kept so that release can unsubscribe it.
        subscriptions.add(subscription);
    }

    @Override
    public void loadMyList(final long itemId, final int position) {
        // Calls deleteTopic with itemId; on failure the server's error message is toasted and
        // nothing else changes.
        Subscription subscription = TopicNetMannager.deleteTopic(itemId).observeOn(AndroidSchedulers.mainThread()).
                filter(new Func1<RspQueenDefault, Boolean>() {
                    @Override
                    public Boolean call(RspQueenDefault rqd) {
                        if (rqd.isSuccess() && rqd.getResultEntity() != null) {
                            return true;
                        } else if (rqd != null) {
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
                        // Runs even with no view attached, so the model matches the server.
                        // position must still point at the deleted topic when the response
                        // arrives; an insert or removal before it in the meantime would make
                        // setCursor drop a different item.
                        model.setCursor(position);
                        if (view != null) {
                            view.refreshUi();
                        }
                    }
                }).subscribe(new DefaultSubscriber("delteTopic"));
        subscriptions.add(subscription);
    }

    @Override
    public TopicContract.TopicMyListData getMyListData() {
        return model;
    }

    @Override
    public void release() {
        if (subscriptions != null) {
            // clear unsubscribes every pending request but leaves the composite usable for later
            // calls.
            subscriptions.clear();
        }
    }
}
