/*
 * Presenter that loads the navigation tabs and the signed-in user's profile, handling results on
 * the main thread. hideLoading fetches the tabs and hands the entity, or null on a failed
 * response, to view.getTabs. showEmpty cancels the latest tab request. showLoading fetches the
 * user's own info, stores it in QueenUserManager and posts UserInfoUpdatedEvent. Every request is
 * tracked in one CompositeSubscription that release clears.
 */
package com.ralmevia.queen.presenter;

import com.ralmevia.common.network.rsp.RspQueenDefault;
import com.ralmevia.common.user.QueenUserManager;
import com.ralmevia.queen.home.contract.RecommendContract;
import com.ralmevia.queen.entity.MainTabRspEntity;
import com.ralmevia.queen.manager.MainNetManager;
import com.ralmevia.queen.profile.Entity.UserEntity;
import com.ralmevia.queen.profile.ProfileNetmanager;
import com.ralmevia.queen.profile.event.UserInfoUpdatedEvent;
import com.quavatro.ingkee.base.utils.log.AppLogger;
import com.quavatro.ingkee.network.http.DefaultSubscriber;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

/**
 * 导航标签的p层
 */
public class MainTabPresenter implements RecommendContract.RecommendNavView {
    /**
     * release calls clear rather than unsubscribe, so pending requests are cancelled but the
     * composite still accepts new ones and the presenter can be reused.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * May be null; every callback checks it before use.
     */
    private RecommendContract.TabsListener view = null;
    /**
     * Holds only the most recent tab request; each hideLoading call overwrites it, so showEmpty
     * can cancel only that one.
     */
    private Subscription tabSubscription;

    public MainTabPresenter(RecommendContract.TabsListener view) {
        this.view = view;
    }

    @Override
    public void hideLoading() {
        // On a null, unsuccessful or empty response the filter itself calls getTabs(null), so the
        // view is told about the failure even though nothing passes to doOnNext.
        tabSubscription =  MainNetManager.getMainTabs().observeOn(AndroidSchedulers.mainThread()).filter(new Func1<RspQueenDefault<MainTabRspEntity>, Boolean>() {
            @Override
            public Boolean call(RspQueenDefault<MainTabRspEntity> queenDefault) {
                if (queenDefault == null || !queenDefault.isSuccess() || queenDefault.getResultEntity() == null) {
                    if (view != null) {
                        view.getTabs(null);
                    }
                    return false;
                }
                return true;
            }
        }).doOnNext(new Action1<RspQueenDefault<MainTabRspEntity>>() {
            @Override
            public void call(RspQueenDefault<MainTabRspEntity> queenDefault) {
                if (view != null) {
                    view.getTabs(queenDefault.getResultEntity());
                }
            }


        }).subscribe(new DefaultSubscriber(""));
        subscriptions.add(tabSubscription);
    }
    @Override
    public void showEmpty() {
        if (subscriptions != null) {
            if (tabSubscription != null) {
                // In RxJava 1, CompositeSubscription.remove also unsubscribes the removed request,
                // so an in-flight tab fetch is cancelled; the field is not nulled, so repeat calls
                // do nothing more.
                subscriptions.remove(tabSubscription);
            }
        }
    }

    @Override
    public void showLoading() {
        // Responses that are null, unsuccessful or carry no entity are dropped silently.
        Subscription subscription = ProfileNetmanager.getSelfUserInfo().observeOn(AndroidSchedulers.mainThread()).filter(new Func1<RspQueenDefault<UserEntity>, Boolean>() {
            @Override
            public Boolean call(RspQueenDefault<UserEntity> queenDefault) {
                if (queenDefault == null || !queenDefault.isSuccess() || queenDefault.getResultEntity() == null) {
                    return false;
                }
                return true;
            }
        }).doOnNext(new Action1<RspQueenDefault<UserEntity>>() {
            @Override
            public void call(RspQueenDefault<UserEntity> queenDefault) {
                // The user manager is updated before the event is posted, so event subscribers
                // reading QueenUserManager see the new info.
                QueenUserManager.getInstance().updateUserInfo(queenDefault.getResultEntity().info);
                EventBus.getDefault().post(new UserInfoUpdatedEvent());
                AppLogger.info(true, "requestUserInfo_success", new Object[0]);
            }
        }).subscribe(new DefaultSubscriber(""));
        subscriptions.add(subscription);
    }

    @Override
    public void release() {
        if(subscriptions!=null){
            subscriptions.clear();
        }
    }
}
