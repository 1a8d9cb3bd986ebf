/*
 * A raw Subscriber that casts each emitted item to T and splits the outcome between onSuccess and
 * onFailure. A response succeeds only if it is non-null, isSuccess() returns true and
 * getParamEntity() is non-null; otherwise onFailure gets the response and a null throwable. Stream
 * errors are reported via CrashReport wrapped with the tag. They are then rethrown in debug
 * builds, or passed to onFailure with a null response.
 */
package com.quavatro.ingkee.network.http;

import com.quavatro.ingkee.base.utils.AppUtils;
import com.quavatro.ingkee.network.http.entity.BaseResponse;
import com.tencent.bugly.crashreport.CrashReport;

import rx.Subscriber;

/**
 * Default http subscriber, reports errors to bugly.
 */
public abstract class HttpSubscriber<T extends BaseResponse> extends Subscriber{
    private String tag;

    public HttpSubscriber() {
    }

    public HttpSubscriber(String tag) {
        this.tag = tag;
    }

    @Override
    public void onNext(Object o) {
        dispatchResult((T) o);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        if (AppUtils.isDebug()) {
            CrashReport.postCatchedException(new DefaultSubscriber.InkeSubscriberException(tag, e));
            throw new RuntimeException(tag, e);
        } else {
            CrashReport.postCatchedException(new DefaultSubscriber.InkeSubscriberException(tag, e));
            onFailure(e, null);
        }
    }

    /**
     * 当接口返回解析结果存在问题时由这个方法进行调度.
     */
    public void dispatchResult(T response) {
        if (null == response || !response.isSuccess() || response.getParamEntity() == null) {
            onFailure(null, response);
        } else {
            onSuccess(response);
        }
    }

    /**
     * 1. 请求出错时进入这个方法 2. 当接口返回解析结果存在问题时 由dispatchResult进行调度.
     */
    public abstract void onFailure(Throwable e, T response);

    public abstract void onSuccess(T response);
}
