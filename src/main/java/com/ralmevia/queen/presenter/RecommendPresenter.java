/*
 * Presenter for the recommendation screen. It requests the out-of-times config, the integrity
 * guide, like or dislike actions and the recommendation list, and passes each successful result to
 * the view on the main thread. List pages are merged into a RecommendCache that drops repeated
 * uids. The view receives the whole accumulated list together with whether the page added
 * anything. Refreshes are serialized by a loading flag, and release permanently unsubscribes all
 * requests.
 */
package com.ralmevia.queen.presenter;

import com.ralmevia.common.network.rsp.RspQueenDefault;
import com.ralmevia.common.user.entity.UserInfoEntity;
import com.ralmevia.common.util.toast.ToastUtils;
import com.ralmevia.queen.home.contract.RecommendContract;
import com.ralmevia.queen.entity.IntegrityGuideRspEntity;
import com.ralmevia.queen.entity.LikeActionEntity;
import com.ralmevia.queen.entity.OutOfTimesRepEntity;
import com.ralmevia.queen.entity.RecommendEntity;
import com.ralmevia.queen.entity.RecommendListEntity;
import com.ralmevia.queen.location.LocationManager2;
import com.ralmevia.queen.manager.MainNetManager;
import com.ralmevia.queen.recommend.RecommendCache;
import com.quavatro.ingkee.base.utils.log.AppLogger;
import com.quavatro.ingkee.network.http.DefaultSubscriber;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class RecommendPresenter implements RecommendContract.RecommendView {
    /**
     * After release unsubscribes this composite, RxJava 1 unsubscribes anything added to it at
     * once, so requests made after release are cancelled immediately.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * May be null; each success path checks it before calling back.
     */
    private RecommendContract.RecommendPresenter view = null;
    private int retryCount = 0;
    private boolean loading = false;
    /**
     * Owned by this presenter; it grows across refreshes and is never emptied here.
     */
    private RecommendCache recommendCache = new RecommendCache();

    public RecommendPresenter(RecommendContract.RecommendPresenter view) {
        this.view = view;
    }

    @Override
    public void showMatchCount(final int remaining) {
        // The remaining count is sent with the request and echoed back to the view with the
        // response data; a failed response is only logged.
        Subscription subscription = MainNetManager.getOutOfTimesConfig(remaining)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<RspQueenDefault<OutOfTimesRepEntity>, Boolean>() {
                    @Override
                    public Boolean call(RspQueenDefault<OutOfTimesRepEntity> queenDefault) {
                        if (queenDefault == null || !queenDefault.isSuccess() || queenDefault.getResultEntity() == null) {
                            AppLogger.info(true, "requestOutOfTimes_fail", new Object[0]);
                            return false;
                        }
                        return true;
                    }
                }).doOnNext(new Action1<RspQueenDefault<OutOfTimesRepEntity>>() {
                    @Override
                    public void call(RspQueenDefault<OutOfTimesRepEntity> queenDefault) {
                        if (view != null) {
                            AppLogger.info(true, "requestOutOfTimes_success", new Object[0]);
                            view.onOutOfTimes(queenDefault.getResultEntity().data, remaining);
                        }
                    }
                })
                .subscribe(new DefaultSubscriber("requestOutOfTimes"));
        subscriptions.add(subscription);
    }

    @Override
    public void showRemaining(final int remaining) {
        // Same flow as showMatchCount, for the integrity guide: the remaining count goes out with
        // the request and comes back with the data.
        Subscription subscription = MainNetManager.getIntegrityGuide(remaining)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<RspQueenDefault<IntegrityGuideRspEntity>, Boolean>() {
                    @Override
                    public Boolean call(RspQueenDefault<IntegrityGuideRspEntity> queenDefault) {
                        if (queenDefault == null || !queenDefault.isSuccess() || queenDefault.getResultEntity() == null) {
                            AppLogger.info(true, "requestIntegrityGuide_fail", new Object[0]);
                            return false;
                        }
                        return true;
                    }
                }).doOnNext(new Action1<RspQueenDefault<IntegrityGuideRspEntity>>() {
                    @Override
                    public void call(RspQueenDefault<IntegrityGuideRspEntity> queenDefault) {
                        if (view != null) {
                            // The success log follows the view callback and is skipped when the
                            // view is null.
                            view.onIntegrityGuide(queenDefault.getResultEntity().data, remaining);
                            AppLogger.info(true, "requestIntegrityGuide_success", new Object[0]);
                        }
                    }
                })
                .subscribe(new DefaultSubscriber("requestIntegrityGuide"));
        subscriptions.add(subscription);
    }

    @Override
    public List<RecommendEntity> getRecommendList() {
        // Returns the cache's own list, so changes made by the caller also change which uids later
        // merges treat as already present.
        return recommendCache.getRecommendations();
    }

    @Override
    public void showLikeResult(final String uid, final int action, final UserInfoEntity info) {
        // A failed response shows a network-failure toast from inside the filter. On success the
        // view receives the entity with the caller's action and info passed through unchanged.
        Subscription subscription = MainNetManager.postLikeAction(uid, action).observeOn(AndroidSchedulers.mainThread()).filter(new Func1<RspQueenDefault<LikeActionEntity>, Boolean>() {
            @Override
            public Boolean call(RspQueenDefault<LikeActionEntity> queenDefault) {
                if (queenDefault == null || !queenDefault.isSuccess() || queenDefault.getResultEntity() == null) {
                    ToastUtils.showToast("网络请求失败");

                    return false;
                }
                return true;
            }
        }).doOnNext(new Action1<RspQueenDefault<LikeActionEntity>>() {
            @Override
            public void call(RspQueenDefault<LikeActionEntity> queenDefault) {
                if (view != null) {
                    view.onLikeAction(queenDefault.getResultEntity(), action, info);
                }
            }
        }).subscribe(new DefaultSubscriber("like_dislike"));
        subscriptions.add(subscription);
    }

    @Override
    public void showRefresh() {
        // Drops refreshes while one is in flight; the flag is cleared on a response or an error.
        if (loading) {
            return;
        }
        loading = true;
        // Uses the coordinates cached by LocationManager2; calling getInstance here creates that
        // manager and its client if nothing has done so yet.
        Subscription subscription = MainNetManager.getRecommendList(LocationManager2.getInstance().getLongitude(), LocationManager2.getInstance().getLatitude()).observeOn(AndroidSchedulers.mainThread()).filter(new Func1<RspQueenDefault<RecommendListEntity>, Boolean>() {
            @Override
            public Boolean call(RspQueenDefault<RecommendListEntity> queenDefault) {
                // Cleared before the response is checked, so a failed response also allows the
                // next refresh; on failure the view's loadRecommend is called.
                loading = false;
                if (queenDefault == null || !queenDefault.isSuccess() || queenDefault.getResultEntity() == null) {

                    if (view != null) {
                        view.loadRecommend();
                    }
                    return false;
                }
                return true;
            }
        }).doOnNext(new Action1<RspQueenDefault<RecommendListEntity>>() {
            @Override
            public void call(RspQueenDefault<RecommendListEntity> queenDefault) {
                if (view != null) {
                    RecommendListEntity listEntity = queenDefault.getResultEntity();
                    // Example: the cache holds uids 1 and 2 and the page brings 2 and 3, so 3 is
                    // appended and false is returned; a page of 1 and 2 returns true.
                    boolean alreadyHasAll = recommendCache.addRecommendations(listEntity);
                    // The view gets the full cached list instance, not just the new page.
                    view.onRecommendLoaded(recommendCache.getRecommendations(), alreadyHasAll);
                }
            }
        }).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Without this reset an error would leave loading true and block every later
                // refresh.
                loading = false;
            }
        })
                .subscribe(new DefaultSubscriber(""));
        subscriptions.add(subscription);
    }

    @Override
    public void release() {
        // unsubscribe, unlike clear, makes the composite unusable; the isUnsubscribed check makes
        // a second call a no-op.
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
        }
    }

}
