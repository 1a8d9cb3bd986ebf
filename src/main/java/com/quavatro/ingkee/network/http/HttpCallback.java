/*
 * Deprecated callback pair for HTTP results: onSuccess receives the parsed response, and onError
 * receives an error code and a message.
 */
package com.quavatro.ingkee.network.http;

import com.quavatro.ingkee.network.http.entity.BaseResponse;

/**
 * http请求结果回调
 * <p/>
 * api模块使用 {@link DefaultSubscriber}或者{@link rx.Subscriber}作为回调
 */
@Deprecated
public interface HttpCallback<T extends BaseResponse> {

    void onSuccess(T response);

    void onError(int errorCode, String errorMsg);
}
