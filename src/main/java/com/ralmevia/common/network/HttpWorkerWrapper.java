/*
 * Static shortcuts that send requests through the HttpClient bound to the application context.
 * Each call returns the client's Observable, parsed into the supplied rsp object.
 */
package com.ralmevia.common.network;

import com.quavatro.ingkee.base.utils.AppUtils;
import com.quavatro.ingkee.network.http.HttpClient;
import com.quavatro.ingkee.network.http.param.ParamEntity;
import com.quavatro.ingkee.network.http.result.HttpResult;

import java.util.Map;

import rx.Observable;

/**
 * The app's request calls: GET/POST a ParamEntity (URL from its ParamBuilder.Config), parsed into rsp.
 */
public class HttpWorkerWrapper {

    public static <T extends HttpResult<?>> Observable<T> get(ParamEntity param, T rsp, byte cacheType) {
        // The context is looked up on every call rather than stored.
        return HttpClient.with(AppUtils.getContext()).get(param, rsp, cacheType);
    }

    public static <T extends HttpResult<?>> Observable<T> post(ParamEntity param, T rsp, byte cacheType) {
        return HttpClient.with(AppUtils.getContext()).post(param, rsp, cacheType);
    }

    /**
     * This overload takes a raw URL and form map instead of a ParamEntity and has no cache type.
     */
    public static <E> Observable<HttpResult<E>> post(String url, Map<String, String> params, HttpResult<E> rsp) {
        return HttpClient.with(AppUtils.getContext()).post(url, params, rsp);
    }
}
