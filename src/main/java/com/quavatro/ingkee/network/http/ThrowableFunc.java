package com.quavatro.ingkee.network.http;

import rx.functions.Func1;

/**
 * An onErrorReturn function: maps the throwable to a fallback item.
 */
public abstract class ThrowableFunc<R> implements Func1<Throwable, R> {
    @Override
    public R call(Throwable throwable) {
        return throwableCall(throwable);
    }

    /**
     * The returned value replaces the error as a normal item, after which the stream completes.
     */
    public abstract R throwableCall(Throwable throwable);
}
