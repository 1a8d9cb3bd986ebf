/*
 * Counts down through RxJava: an interval that fires at once is cut to total + 1 items, each
 * elapsed count becomes the seconds left, and the value is delivered on the main thread. The
 * returned Subscription is the handle for stopping the countdown early.
 */
package com.ralmevia.queen.util;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Counts seconds down on the main thread: ticks total, total - 1, ... 0, one a second.
 */
public class CountdownTimer {

    public interface CountdownCallback {
        void onTick(Integer time);
    }

    public static Subscription start(final int total, final CountdownCallback callback) {
        // take(total + 1) includes both ends: for total 3 the callback gets 3, 2, 1, 0, the first
        // one at once.
        return Observable.interval(0, 1, TimeUnit.SECONDS).take(total + 1)
                .map(new Func1<Long, Integer>() {
                    @Override
                    public Integer call(Long passed) {
                        // passed counts ticks from 0, so total minus it is the seconds still left.
                        return total - passed.intValue();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer time) {
                        callback.onTick(time);
                    }
                });
    }
}
