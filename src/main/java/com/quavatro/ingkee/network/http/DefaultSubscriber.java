package com.quavatro.ingkee.network.http;

import com.quavatro.ingkee.base.utils.log.AppLogger;

import rx.Subscriber;

/**
 * End of a chain whose work is done in earlier operators: ignores items, logs an error with its tag.
 */
public class DefaultSubscriber<T> extends Subscriber<T> {
    private final String tag;

    public DefaultSubscriber(String tag) {
        this.tag = tag;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // The wrapper carries the tag as its message and the original error as its cause.
        AppLogger.error(new InkeSubscriberException(tag, e), tag);
    }

    @Override
    public void onNext(T t) {
    }

    public static class InkeSubscriberException extends RuntimeException {
        public InkeSubscriberException(String tag, Throwable cause) {
            super(tag, cause);
        }
    }
}
