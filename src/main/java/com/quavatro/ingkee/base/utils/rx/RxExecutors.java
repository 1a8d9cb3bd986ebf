/*
 * Runs one-shot or periodic tasks on RxJava's io and computation schedulers through the static
 * classes Io and Computation. Each task gets its own Scheduler.Worker, and that worker is returned
 * as the Subscription, so unsubscribing it cancels a task that hasn't run yet or stops a periodic
 * one.
 */
package com.quavatro.ingkee.base.utils.rx;

import java.util.concurrent.TimeUnit;

import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * Runs tasks on the rx io and computation schedulers; the returned Subscription cancels them.
 */
public class RxExecutors {

    private RxExecutors() {
    }

    /**
     * A one-shot worker unsubscribes itself in finally once the action ends, even when the action
     * throws, so it is released without the caller's help.
     */
    private static Subscription once(Scheduler scheduler, final Action0 action, long delay, TimeUnit unit) {
        final Scheduler.Worker worker = scheduler.createWorker();
        worker.schedule(new Action0() {
            @Override
            public void call() {
                try {
                    action.call();
                } finally {
                    worker.unsubscribe();
                }
            }
        }, delay, unit);
        return worker;
    }

    private static Action0 toAction(final Runnable runnable) {
        return new Action0() {
            @Override
            public void call() {
                runnable.run();
            }
        };
    }

    public static class Io {
        /**
         * A delay of 0 schedules the task for immediate execution on an io thread.
         */
        public static Subscription execute(Runnable runnable) {
            return once(Schedulers.io(), toAction(runnable), 0, TimeUnit.MILLISECONDS);
        }
    }

    public static class Computation {
        public static Subscription delay(Action0 action, long delay, TimeUnit unit) {
            return once(Schedulers.computation(), action, delay, unit);
        }

        public static Subscription delay(Runnable runnable, long delay, TimeUnit unit) {
            return delay(toAction(runnable), delay, unit);
        }

        /**
         * The periodic worker never unsubscribes itself; the task keeps repeating every period
         * until the caller unsubscribes the returned Subscription.
         */
        public static Subscription schedulePeriodically(Action0 action, long initialDelay, long period, TimeUnit unit) {
            Scheduler.Worker worker = Schedulers.computation().createWorker();
            worker.schedulePeriodically(action, initialDelay, period, unit);
            return worker;
        }
    }
}
