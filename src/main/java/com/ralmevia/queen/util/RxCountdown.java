/*
 * Builds second-by-second countdowns on RxJava 1. countdownSeconds returns an Observable of
 * remaining seconds that starts only when subscribed, while countdownWithTick subscribes at once
 * and calls a TickListener on the main thread; unsubscribing the returned Subscription stops it.
 */
package com.ralmevia.queen.util;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class RxCountdown {
    /**
     * @param total second
     */
    @Deprecated
    public static Observable<Long> countdownSeconds(long total) {
        // Negative totals are clamped to zero, so the stream then emits a single 0.
        if (total < 0) {
            total = 0;
        }
        final long total_final = total;

        // interval starts with no initial delay and take keeps total + 1 ticks; for total 3 the
        // values are 3, 2, 1, 0 at 0, 1, 2 and 3 seconds.
        return Observable.interval(0, 1, TimeUnit.SECONDS).take((int) (total + 1))
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<Long, Long>() {
                    @Override
                    public Long call(Long millis) {
                        return total_final - millis.intValue();
                    }
                });
    }

    /**
     * @param total second
     */
    public static Subscription countdownWithTick(int total, TickListener tickListener) {
        // range emits 0..total and the map turns it into total..0, so total 2 gives 2, 1, 0.
        return Observable.range(0, (total + 1))
                .map(new Func1<Integer, Integer>() {
                    @Override
                    public Integer call(Integer integer) {
                        return total - integer;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map(new TickMapper(tickListener))
                .delay(1000, TimeUnit.MILLISECONDS)
                .subscribe(new BackpressureSubscriber());
    }

    public interface TickListener {

        void onTick(Integer currentTick);

    }

    /**
     * Requests one item at the start and one more for each item received; because each item
     * reaches it only after the one-second delay, the next tick is released about a second after
     * the previous one.
     */
    public static class BackpressureSubscriber extends Subscriber<Object> {
        @Override
        public void onStart() {
            request(1);
        }

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            e.printStackTrace();
        }

        @Override
        public void onNext(Object aLong) {
            request(1);
        }
    }

    public static class TickMapper implements Func1<Integer, Long> {
        private TickListener listener;

        public TickMapper(TickListener tickListener) {
            listener = tickListener;
        }

        /**
         * Returns how many milliseconds the listener took; the subscriber ignores this value.
         */
        @Override
        public Long call(Integer millis) {
            long beginTime = System.currentTimeMillis();

            if (null != listener) {
                listener.onTick(millis);
            }

            long endTime = System.currentTimeMillis();
            return endTime - beginTime;
        }
    }
}
