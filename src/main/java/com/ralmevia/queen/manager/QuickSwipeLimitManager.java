/*
 * Keeps the latest quick-swipe limit in a lazily created singleton. refreshQuickSwipeLimit
 * requests the swipe config through MainNetManager and moves delivery to the main thread. It then
 * overwrites limitEntity with the response's data, or with a new default QuickSwipeLimitEntity
 * when the response failed or carried no result entity. Before any refresh completes or
 * setLimitEntity is called, getLimitEntity returns null.
 */
package com.ralmevia.queen.manager;

import com.ralmevia.common.network.rsp.RspQueenDefault;
import com.ralmevia.queen.entity.QuickSwipeLimitEntity;
import com.ralmevia.queen.entity.QuickSwipeRspEntity;
import com.quavatro.ingkee.network.http.DefaultSubscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class QuickSwipeLimitManager {
    /**
     * Double-checked locking in getInstance relies on this field being volatile.
     */
    private static volatile QuickSwipeLimitManager instance;

    private QuickSwipeLimitEntity limitEntity;

    public static QuickSwipeLimitManager getInstance() {
        if (instance == null) {
            synchronized (QuickSwipeLimitManager.class) {
                if (instance == null) {
                    instance = new QuickSwipeLimitManager();
                }
            }
        }
        return instance;
    }

    public QuickSwipeLimitEntity getLimitEntity() {
        return limitEntity;
    }

    public void setLimitEntity(QuickSwipeLimitEntity limitEntity) {
        this.limitEntity = limitEntity;
    }

    public void refreshQuickSwipeLimit() {
        MainNetManager.getSwipeConfig()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<RspQueenDefault<QuickSwipeRspEntity>, Boolean>() {
                    @Override
                    public Boolean call(RspQueenDefault<QuickSwipeRspEntity> rspQueenDefaultQuickSwipe) {
                        if (rspQueenDefaultQuickSwipe.isSuccess() && rspQueenDefaultQuickSwipe.getResultEntity() != null) {
                            return true;
                        }

                        // The filter itself installs the fallback before dropping the item, so a
                        // failed response still replaces the old limit; a request error skips both
                        // operators and keeps the previous value.
                        limitEntity = new QuickSwipeLimitEntity();
                        return false;
                    }
                })
                .doOnNext(new Action1<RspQueenDefault<QuickSwipeRspEntity>>() {
                    @Override
                    public void call(RspQueenDefault<QuickSwipeRspEntity> rspQueenDefaultQuickSwipe) {
                        // Only items that passed the filter arrive here; if the result's data is
                        // null, limitEntity becomes null.
                        if (rspQueenDefaultQuickSwipe.isSuccess() && rspQueenDefaultQuickSwipe.getResultEntity() != null) {
                            limitEntity = rspQueenDefaultQuickSwipe.getResultEntity().data;
                        }
                    }
                })
                .subscribe(new DefaultSubscriber(""));
    }
}
