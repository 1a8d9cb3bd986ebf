/*
 * An Rx error-mapping function. In debug builds it throws a new RuntimeException carrying the
 * throwable's stack trace. Otherwise it reports the throwable via CrashReport and returns the
 * fallback value from throwableCall.
 */
package com.quavatro.ingkee.network.http;

import com.quavatro.ingkee.base.utils.AppUtils;
import com.tencent.bugly.crashreport.CrashReport;

import rx.functions.Func1;

public abstract class ErrorHandlingFunc<R> implements Func1<Throwable, R> {

    @Override
    public R call(Throwable throwable) {
        if (AppUtils.isDebug()) {
            RuntimeException exception = new RuntimeException();
            exception.setStackTrace(throwable.getStackTrace());
            throw exception;
        } else {
            CrashReport.postCatchedException(throwable);
            return throwableCall(throwable);
        }
    }

    public abstract R throwableCall(Throwable throwable);

}
