/*
 * Adapts an RxJava Subscription or a Future to the Cancellable interface, so either can be
 * cancelled through one call. Each wrapper keeps the given object and acts on it only while it is
 * still live.
 */
package com.ralmevia.common.connection.core.utils;

import android.support.annotation.NonNull;

import java.util.concurrent.Future;

import rx.Subscription;
import rx.functions.Cancellable;

public class Cancellables {

    private Cancellables() {
    }

    public static Cancellable from(@NonNull Subscription subscription) {
        return new SubscriptionCancellable(subscription);
    }


    public static Cancellable from(@NonNull Future<?> future) {
        return new FutureCancellable(future);
    }


    static class FutureCancellable implements Cancellable {

        private final Future<?> future;


        FutureCancellable(Future<?> future) {
            this.future = future;
        }


        @Override
        public void cancel() throws Exception {
            // Skips futures that are finished or already cancelled; cancel(true) lets a running
            // task be interrupted.
            if (!future.isDone() && !future.isCancelled()) {
                future.cancel(true);
            }
        }
    }


    static class SubscriptionCancellable implements Cancellable {

        private final Subscription subscription;


        SubscriptionCancellable(Subscription subscription) {
            this.subscription = subscription;
        }


        @Override
        public void cancel() throws Exception {
            // Unsubscribing only once keeps repeated cancel calls from reaching the subscription
            // again.
            if (!subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
    }
}
