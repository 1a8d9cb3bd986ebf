/*
 * Loads three independent pieces of profile data for a BeLikedCallback view: the user's topic
 * list, the be-liked list and the balance. Each method starts its request, observes on the main
 * thread, keeps only successful responses with a result body, and passes that body's data to the
 * matching view callback. Failed responses are dropped without any message to the user. Every
 * subscription goes into one CompositeSubscription so clearSubscriptions can cancel requests still
 * pending.
 */
package com.ralmevia.queen.profile.presenter;

import com.ralmevia.common.network.rsp.RspQueenDefault;
import com.ralmevia.queen.entity.BeLikedRspEntity;
import com.ralmevia.queen.profile.ProfileCallbacks;
import com.ralmevia.queen.topic.TopicNetMannager;
import com.ralmevia.queen.topic.entity.TopicMyListRspEntity;
import com.ralmevia.queen.withdraw.Entity.BalanceRspEntity;
import com.ralmevia.queen.withdraw.WithDrawNetManager;
import com.quavatro.ingkee.network.http.DefaultSubscriber;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class InfoPresenter implements ProfileCallbacks.ProfileLoadingCallback {
    private ProfileCallbacks.BeLikedCallback view;
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public InfoPresenter(ProfileCallbacks.BeLikedCallback view) {
        this.view = view;
    }

    @Override
    public void onLoadFailed() {
        // Requests the topic list with the fixed arguments 0L and 3 and hands the result's data to
        // onTopicMylistLoaded.
        Subscription subscription = TopicNetMannager.getMyTopicList(0L, 3)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<RspQueenDefault<TopicMyListRspEntity>, Boolean>() {
                    @Override
                    public Boolean call(RspQueenDefault<TopicMyListRspEntity> rsp) {
                        if (rsp.isSuccess() && rsp.getResultEntity() != null) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                })
                .doOnNext(new Action1<RspQueenDefault<TopicMyListRspEntity>>() {
                    @Override
                    public void call(RspQueenDefault<TopicMyListRspEntity> rsp) {
                        // The view is checked when the response lands, so a null view simply drops
                        // the result.
                        if (view != null) {
                            view.onTopicMylistLoaded(rsp.getResultEntity().data);
                        }
                    }
                })
                .subscribe(new DefaultSubscriber("requestMyTopic"));
        subscriptions.add(subscription);
    }

    @Override
    public void hideLoading() {
        // Fetches the be-liked list. Its data goes to onBeLikedLoaded.
        Subscription subscription = WithDrawNetManager.getBeLikedList()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<RspQueenDefault<BeLikedRspEntity>, Boolean>() {
                    @Override
                    public Boolean call(RspQueenDefault<BeLikedRspEntity> rsp) {
                        if (rsp.isSuccess()
                                && rsp.getResultEntity() != null) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                })
                .doOnNext(new Action1<RspQueenDefault<BeLikedRspEntity>>() {
                    @Override
                    public void call(RspQueenDefault<BeLikedRspEntity> rsp) {
                        if (view != null) {
                            view.onBeLikedLoaded(rsp.getResultEntity().data);
                        }
                    }
                })
                .subscribe(new DefaultSubscriber("requestBeLiked"));
        subscriptions.add(subscription);
    }

    @Override
    public void showLoading() {
        // Fetches the balance. Its data goes to onBalanceLoaded.
        Subscription subscription = WithDrawNetManager.getBalance()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<RspQueenDefault<BalanceRspEntity>, Boolean>() {
                    @Override
                    public Boolean call(RspQueenDefault<BalanceRspEntity> rsp) {
                        if (rsp != null && rsp.isSuccess()
                                && rsp.getResultEntity() != null) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                })
                .doOnNext(new Action1<RspQueenDefault<BalanceRspEntity>>() {
                    @Override
                    public void call(RspQueenDefault<BalanceRspEntity> rsp) {
                        if (view != null) {
                            view.onBalanceLoaded(rsp.getResultEntity().data);
                        }
                    }
                })
                .subscribe(new DefaultSubscriber(""));
        subscriptions.add(subscription);
    }

    @Override
    public void clearSubscriptions() {
        // clear() cancels pending requests but keeps the composite open, so the loaders can run
        // again afterwards.
        if (subscriptions != null) {
            subscriptions.clear();
        }
    }
}
