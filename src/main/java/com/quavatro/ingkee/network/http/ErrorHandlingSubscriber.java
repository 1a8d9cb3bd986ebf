/*
 * A Subscriber base that ignores completion. In debug builds onError rethrows the error wrapped in
 * a RuntimeException; otherwise it reports the error via CrashReport and then calls
 * onErrorHandled.
 */
package com.quavatro.ingkee.network.http;

import com.quavatro.ingkee.base.utils.AppUtils;
import com.tencent.bugly.crashreport.CrashReport;

import rx.Subscriber;

public abstract class ErrorHandlingSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {

        if (AppUtils.isDebug()) {
            throw new RuntimeException(e);
        } else {
            CrashReport.postCatchedException(e);

            onErrorHandled();
        }
    }

    protected abstract void onErrorHandled();
}
