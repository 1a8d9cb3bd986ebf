/*
 * Requests banner data from the topic network manager and switches delivery to the Android main
 * thread. Only successful responses that carry a result entity pass the filter, and the chain is
 * subscribed with a default subscriber tagged "requestActivity". Each subscription made by refresh
 * is kept in one composite, so unsubscribe can cancel every pending request at once.
 */
package com.ralmevia.queen.discovery.presenter;

import com.ralmevia.common.network.rsp.RspQueenDefault;
import com.ralmevia.queen.discovery.DiscoveryContract;
import com.ralmevia.queen.discovery.entity.DiscoveryActivityRspEntity;
import com.ralmevia.queen.topic.TopicNetMannager;
import com.quavatro.ingkee.network.http.DefaultSubscriber;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class DiscoveryActivityPresenter implements DiscoveryContract.DiscoveryView {

    private DiscoveryContract.DiscoveryMarker view;
    /**
     * Collects the subscriptions made by refresh; clear cancels them but leaves the composite
     * usable, so refresh can be called again after unsubscribe.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public DiscoveryActivityPresenter(DiscoveryContract.DiscoveryMarker view) {
        this.view = view;
    }

    @Override
    public void refresh() {
        Subscription subscription = TopicNetMannager.getTopicBanner()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<RspQueenDefault, Boolean>() {
                    @Override
                    public Boolean call(RspQueenDefault rspQueenDefault) {
                        return isValidResponse(rspQueenDefault);
                    }

                    // Rejects a response when isSuccess is false or the result entity is null, so
                    // steps after the filter never see a null result.
                    public Boolean isValidResponse(RspQueenDefault<DiscoveryActivityRspEntity> response){
                        if (response.isSuccess() && response.getResultEntity() != null){
                            return true;
                        }
                        return false;
                    }
                })
                .doOnNext(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleResponse((RspQueenDefault) o);
                    }

                    public void handleResponse(RspQueenDefault<DiscoveryActivityRspEntity> response){
                        DiscoveryContract.DiscoveryMarker markerView = view;
                    }
                })
                .subscribe(new DefaultSubscriber("requestActivity"));
        subscriptions.add(subscription);
    }

    @Override
    public void unsubscribe() {
        if (subscriptions != null){
            subscriptions.clear();
        }
    }
}
