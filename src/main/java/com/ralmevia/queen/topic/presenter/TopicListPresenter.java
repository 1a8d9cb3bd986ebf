/*
 * Drives a topic recommendation list by sending requests through TopicNetMannager, moving each
 * response to the main thread and filtering out failures. Failed responses are handled inside the
 * filter, where they show empty views, toasts or count resets. Successful responses reach the
 * callback view in doOnNext. The recommendation list and its index and offset counters live in the
 * model; a refresh merges new items into it and diffs the list before and after the merge. Every
 * request's Subscription goes into one CompositeSubscription, so unsubscribe cancels all pending
 * work at once.
 */
package com.ralmevia.queen.topic.presenter;

import android.support.v7.util.DiffUtil;

import com.alibaba.fastjson.JSON;
import com.ralmevia.common.network.rsp.RspQueenDefault;
import com.ralmevia.common.util.toast.ToastUtils;
import com.ralmevia.queen.topic.TopicContract;
import com.ralmevia.queen.topic.TopicDiffCallback;
import com.ralmevia.queen.topic.TopicNetMannager;
import com.ralmevia.queen.topic.entity.TopicDislikeRspEntity;
import com.ralmevia.queen.topic.entity.TopicLikeRspEntity;
import com.ralmevia.queen.topic.entity.TopicRecEntity;
import com.ralmevia.queen.topic.entity.TopicRecListRspEntity;
import com.ralmevia.queen.topic.entity.TopicVisitCountEntity;
import com.ralmevia.queen.topic.model2.TopicRecModel;
import com.quavatro.ingkee.base.utils.log.AppLogger;
import com.quavatro.ingkee.network.http.DefaultSubscriber;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class TopicListPresenter implements TopicContract.TopicRecListView {
    /**
     * Holds every request started here plus ones bound from outside; clear() in unsubscribe
     * cancels them but leaves the composite able to take later additions.
     */
    private CompositeSubscription subscriptions;
    private TopicContract.TopicRecListCallback view;
    /**
     * Guards setRefreshing against overlapping recommendation requests; it is true only from
     * subscribing until the first response arrives or the subscription ends.
     */
    private boolean loading;
    /**
     * Owns the merged recommendation list and the index and offset values; it is always the
     * TopicRecModel created in the constructor.
     */
    private TopicContract.TopicRecListData model;

    public TopicListPresenter(TopicContract.TopicRecListCallback view) {
        this.subscriptions = new CompositeSubscription();
        this.view = null;
        this.loading = false;
        this.model = new TopicRecModel();
        this.view = view;
    }

    /**
     * Loads a page of recommendations and merges it into the model, passing refreshing through
     * unchanged to applyDiffResult. Calls made while loading is true are dropped, not queued, so
     * the caller gets no callback for them.
     */
    @Override
    public void setRefreshing(final boolean refreshing) {
        // Skip while a recommendation request is still in flight
        if (!this.loading) {
            // The flag is set before subscribing and cleared inside the filter or when the
            // subscription ends, so a stream error or unsubscribe still allows later refresh calls.
            this.loading = true;
            // observeOn comes first so that the filter and doOnNext below, which touch the view
            // and the model, run on the Android main thread.
            final Subscription subscription = TopicNetMannager.getRecTopicList().observeOn(AndroidSchedulers.mainThread()).doOnUnsubscribe(new Action0() {
                @Override
                public void call() {
                    TopicListPresenter.this.loading = false;
                }
            }).filter(new Func1<RspQueenDefault<TopicRecListRspEntity>, Boolean>() {
                @Override
                public Boolean call(RspQueenDefault<TopicRecListRspEntity> rqd) {
                    // Cleared for every response, success or failure, before the check, so a
                    // failed page does not block the next refresh.
                    TopicListPresenter.this.loading = false;
                    if (rqd.isSuccess() && rqd.getResultEntity() != null) {
                        return true;
                    }
                    if (TopicListPresenter.this.view != null) {
                        // A failed or empty-bodied response shows the empty view and is dropped
                        // here, so doOnNext never sees a null result entity.
                        TopicListPresenter.this.view.showEmptyView();
                    }
                    return false;
                }
            }).doOnNext(new Action1<RspQueenDefault<TopicRecListRspEntity>>() {
                @Override
                public void call(RspQueenDefault<TopicRecListRspEntity> rqd) {
                    if (TopicListPresenter.this.view != null) {
                        TopicRecListRspEntity recEntity = rqd.getResultEntity();
                        if (recEntity.data != null) {
                            if (recEntity.data.list != null) {
                                AppLogger.log(false, "requestRecommendList" + recEntity.data.list.size(), new Object[0]);
                            }
                            // Copied before the merge so the diff gets its own before-snapshot,
                            // even if the model changes its list in place.
                            List<TopicRecEntity> oldList = new ArrayList();
                            oldList.addAll(TopicListPresenter.this.model.getRecList());
                            // The boolean from mergeRecList is passed to the view as its
                            // no-more-data flag; the merge receives list as is, even when list is
                            // null.
                            boolean noMore = TopicListPresenter.this.model.mergeRecList(recEntity.data.list);
                            List<TopicRecEntity> newList = TopicListPresenter.this.model.getRecList();
                            // Passing true turns on move detection, so a reordered item is
                            // reported as a move rather than a removal plus an insertion.
                            DiffUtil.DiffResult diff = DiffUtil.calculateDiff(new TopicDiffCallback(oldList, newList), true);
                            // When data is null the response is consumed silently, with no diff
                            // and no empty view.
                            TopicListPresenter.this.view.applyDiffResult(TopicListPresenter.this.model.getRecList(), noMore, diff, refreshing);
                        }
                    }
                }
            }).subscribe(new DefaultSubscriber("requestRecommendList"));
            // Registering it lets unsubscribe cancel the request, which through doOnUnsubscribe
            // also resets loading.
            this.subscriptions.add(subscription);
        }
    }

    /**
     * Sends a dislike for a topic. A failure toasts the server message and hides the empty view,
     * and a success passes the response data to onDislikeSuccess. There is no in-flight guard
     * here, so repeated calls send repeated requests.
     */
    @Override
    public void requestRecList(long dislikeType, int topicid, int dislikeEventType) {
        final Subscription subscription = TopicNetMannager.dislikeTopic(dislikeType, topicid, dislikeEventType).observeOn(AndroidSchedulers.mainThread()).filter(new Func1<RspQueenDefault<TopicDislikeRspEntity>, Boolean>() {
            @Override
            public Boolean call(RspQueenDefault<TopicDislikeRspEntity> rqd) {
                if (rqd.isSuccess() && rqd.getResultEntity() != null) {
                    return Boolean.valueOf(true);
                }
                ToastUtils.showToast(rqd.getErrorMessage());
                if (TopicListPresenter.this.view != null) {
                    TopicListPresenter.this.view.hideEmptyView();
                }
                // The raw body is parsed again because on failure getResultEntity can be null
                // while the body may still carry data.
                TopicDislikeRspEntity rspEntity = JSON.parseObject(rqd.getRawResult(), TopicDislikeRspEntity.class);
                // Error 541 carries an operation action for the view to handle
                if (!(rqd.getErrorCode() != 541 || rspEntity == null || rspEntity.data == null)) {
                    TopicListPresenter.this.view.onActionSuccess(rspEntity.data.oper_action);
                }
                return Boolean.valueOf(false);
            }
        }).doOnNext(new Action1<RspQueenDefault<TopicDislikeRspEntity>>() {
            @Override
            public void call(RspQueenDefault<TopicDislikeRspEntity> rqd) {
                // Runs only after the filter passed, so getResultEntity is non-null here.
                TopicListPresenter.this.view.onDislikeSuccess(rqd.getResultEntity().data);
            }
        }).subscribe(new DefaultSubscriber("disLike"));
        this.subscriptions.add(subscription);
    }

    /**
     * Likes the item's topic, sending its topic_id and its user's uid. Items without topic_info or
     * user_info are ignored and produce no callback.
     */
    @Override
    public void updateItem(final TopicRecEntity item, final int position) {
        if (item != null && item.topic_info != null && item.user_info != null) {
            final Subscription subscription = TopicNetMannager.likeTopic(item.topic_info.topic_id, item.user_info.uid).observeOn(AndroidSchedulers.mainThread()).filter(new Func1<RspQueenDefault<TopicLikeRspEntity>, Boolean>() {
                @Override
                public Boolean call(RspQueenDefault<TopicLikeRspEntity> rqd) {
                    if (rqd.isSuccess() && rqd.getResultEntity() != null) {
                        return Boolean.valueOf(true);
                    }
                    // The position lets the view redraw that item's count on failure before the
                    // error is toasted.
                    TopicListPresenter.this.view.onCountChanged(position);
                    ToastUtils.showToast(rqd.getErrorMessage());
                    return Boolean.valueOf(false);
                }
            }).doOnNext(new Action1<RspQueenDefault<TopicLikeRspEntity>>() {
                @Override
                public void call(RspQueenDefault<TopicLikeRspEntity> rqd) {
                    TopicListPresenter.this.view.onItemLikeResult(item, rqd.getResultEntity().data);
                }
            }).subscribe(new DefaultSubscriber("Like"));
            this.subscriptions.add(subscription);
        }
    }

    /**
     * Fetches the visit count, stores it as the model's rec index and then calls
     * onItemLikeChanged. That callback fires on both the failure and success paths, so the view is
     * notified either way.
     */
    @Override
    public void updateItemLike(final TopicRecEntity item, final int position, final int type) {
        final Subscription subscription = TopicNetMannager.getVisitCount().observeOn(AndroidSchedulers.mainThread()).filter(new Func1<RspQueenDefault<TopicVisitCountEntity>, Boolean>() {
            @Override
            public Boolean call(RspQueenDefault<TopicVisitCountEntity> rqd) {
                if (rqd.isSuccess() && rqd.getResultEntity() != null) {
                    return Boolean.valueOf(true);
                }
                ToastUtils.showToast(rqd.getErrorMessage());
                // Reset before notifying the view, so on failure the view reads an index of 0
                // rather than a stale one.
                TopicListPresenter.this.model.setRecIndex(0);
                TopicListPresenter.this.view.onItemLikeChanged(item, position, type);
                TopicVisitCountEntity countEntity = JSON.parseObject(rqd.getRawResult(), TopicVisitCountEntity.class);
                // Error 541 carries an operation action for the view to handle
                if (!(rqd.getErrorCode() != 541 || countEntity == null || countEntity.data == null)) {
                    TopicListPresenter.this.view.onActionSuccess(countEntity.data.oper_action);
                }
                return Boolean.valueOf(false);
            }
        }).doOnNext(new Action1<RspQueenDefault<TopicVisitCountEntity>>() {
            @Override
            public void call(RspQueenDefault<TopicVisitCountEntity> rqd) {
                // A count of 5 sets the index to 5; missing data falls back to 0, the same as on
                // failure.
                TopicVisitCountEntity.TopicVisitCount count = rqd.getResultEntity().data;
                if (count != null) {
                    TopicListPresenter.this.model.setRecIndex(count.count);
                } else {
                    TopicListPresenter.this.model.setRecIndex(0);
                }
                TopicListPresenter.this.view.onItemLikeChanged(item, position, type);
            }
        }).subscribe(new DefaultSubscriber("requestVisitCounut"));
        this.subscriptions.add(subscription);
    }

    /**
     * Requests a popup topic. Failures are dropped without a toast or view callback, and
     * successful data goes to onDislikeFail.
     */
    @Override
    public void releaseRecList() {
        final Subscription subscription = TopicNetMannager.getPopupTopic().observeOn(AndroidSchedulers.mainThread()).filter(new Func1<RspQueenDefault<TopicDislikeRspEntity>, Boolean>() {
            @Override
            public Boolean call(RspQueenDefault<TopicDislikeRspEntity> rqd) {
                if (rqd.isSuccess() && rqd.getResultEntity() != null) {
                    return Boolean.valueOf(true);
                }
                return Boolean.valueOf(false);
            }
        }).doOnNext(new Action1<RspQueenDefault<TopicDislikeRspEntity>>() {
            @Override
            public void call(RspQueenDefault<TopicDislikeRspEntity> rqd) {
                TopicListPresenter.this.view.onDislikeFail(rqd.getResultEntity().data);
            }
        }).subscribe(new DefaultSubscriber("requestTopicPop"));
        this.subscriptions.add(subscription);
    }

    @Override
    public List<TopicRecEntity> getRecList() {
        return this.model.getRecList();
    }

    @Override
    public void insertItem(TopicRecEntity recItem, int type) {
        this.model.updateRecItem(recItem, type);
    }

    @Override
    public void showRecCount(int mRecIndex) {
        // Writes the model's offset, while setRecOffset below writes the model's index; the two
        // names reach different model values.
        this.model.setRecOffset(mRecIndex);
    }

    @Override
    public int getRecOffset() {
        return this.model.getRecOffset();
    }

    @Override
    public void setRecOffset(int index) {
        this.model.setRecIndex(index);
    }

    @Override
    public void bindSubscription(Subscription subscription) {
        // Lets the view register its own subscriptions, so unsubscribe cancels them together with
        // this presenter's requests.
        this.subscriptions.add(subscription);
    }

    @Override
    public void unsubscribe() {
        if (this.subscriptions != null) {
            // clear() rather than unsubscribe() leaves the presenter able to start new requests
            // afterwards. In-flight callbacks no longer reach the view.
            this.subscriptions.clear();
        }
    }
}
