/*
 * A small builder that pairs a client with a Call that has not started yet. It lets the caller
 * switch on retry on timeout, which is off by default here, unlike CallEmitter's own default. It
 * then produces an Observable driven by a CallEmitter.
 */
package com.quavatro.ingkee.network.http;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import rx.Emitter;
import rx.Observable;

public class ObservableRequest {

    private OkHttpClient client;

    private Call call;

    private boolean retryOnTimeout = false;

    public ObservableRequest(OkHttpClient client, Call call) {
        this.client = client;
        this.call = call;
    }

    public static ObservableRequest create(OkHttpClient client, Call call) {
        ObservableRequest request = new ObservableRequest(client, call);
        return request;
    }

    public ObservableRequest setRetryOnTimeout(boolean retryOnTimeout) {
        this.retryOnTimeout = retryOnTimeout;
        return this;
    }

    public Observable<HttpResult> toObservable() {
        // BUFFER mode holds the single result until the subscriber requests it.
        return Observable.create(new CallEmitter(client, call, retryOnTimeout), Emitter.BackpressureMode.BUFFER);
    }
}
