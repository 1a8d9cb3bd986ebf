/*
 * Builds a request from a ParamEntity, sends it through HttpRequestFactory and parses the raw
 * result into the response object the caller supplied. ParamBuilder gives the URL from the
 * entity's Config and the parameters from its fields. GET puts them in the query string; POST puts
 * them in a JSON body from HttpBodyFactory. All variants go through send, which defers building
 * the request until subscription.
 */
package com.quavatro.ingkee.network.http;

import android.content.Context;
import android.net.Uri;

import com.quavatro.ingkee.network.builder.ParamBuilder;
import com.quavatro.ingkee.network.http.param.ParamEntity;
import com.quavatro.ingkee.network.http.priority.Priority;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

/**
 * Entry to the transport: builds URL and body from a ParamEntity, sends it, parses into the given result.
 */
public class HttpClient {
    private static final HttpClient INSTANCE = new HttpClient();

    /**
     * One shared instance; the context argument isn't stored or used.
     */
    public static HttpClient with(Context context) {
        return INSTANCE;
    }

    /**
     * A GET of the entity's params.
     */
    public <T extends com.quavatro.ingkee.network.http.result.HttpResult<?>> Observable<T> request(ParamEntity param, T rsp, Priority priority, byte cacheType) {
        return get(param, rsp, cacheType);
    }

    public <T extends com.quavatro.ingkee.network.http.result.HttpResult<?>> Observable<T> get(final ParamEntity param, T rsp, byte cacheType) {
        return send(rsp, () -> {
            // Each parameter is appended with String.valueOf and encoded by Uri.Builder; a service
            // URL u with uid 5 and lang "en" becomes u?uid=5&lang=en.
            Uri.Builder b = Uri.parse(ParamBuilder.buildUrl(param)).buildUpon();
            for (Map.Entry<String, Object> e : ParamBuilder.buildParams(param).entrySet()) {
                b.appendQueryParameter(e.getKey(), String.valueOf(e.getValue()));
            }
            return HttpRequestFactory.get(b.build().toString(), null, false, Priority.NORMAL);
        });
    }

    public <T extends com.quavatro.ingkee.network.http.result.HttpResult<?>> Observable<T> post(final ParamEntity param, T rsp, byte cacheType) {
        return send(rsp, () -> HttpRequestFactory.post(ParamBuilder.buildUrl(param),
                HttpBodyFactory.mapToJsonBody(ParamBuilder.buildParams(param)), null, false, Priority.NORMAL));
    }

    /**
     * Posts the map as a JSON body to a ready URL.
     */
    public <T extends com.quavatro.ingkee.network.http.result.HttpResult<?>> Observable<T> post(final String url, Map<String, String> params, T rsp) {
        // The String map is copied into an Object map for mapToJsonBody; a null map gives an empty
        // JSON body.
        final Map<String, Object> body = new HashMap<>();
        if (params != null) {
            body.putAll(params);
        }
        return send(rsp, () -> HttpRequestFactory.post(url, HttpBodyFactory.mapToJsonBody(body), null, false, Priority.NORMAL));
    }

    /**
     * Because the request is built inside defer, exceptions from ParamBuilder, such as the
     * IllegalStateException from buildUrl, reach the subscriber's onError instead of being thrown
     * by get or post.
     */
    private static <T extends com.quavatro.ingkee.network.http.result.HttpResult<?>> Observable<T> send(final T rsp, rx.functions.Func0<Observable<HttpResult>> call) {
        // Deferred, so each subscription builds a fresh call.
        return Observable.defer(call).map(raw -> {
            // The same rsp object is parsed into and emitted on every subscription, so subscribing
            // twice overwrites one result instance.
            rsp.parse(raw);
            return rsp;
        });
    }
}
