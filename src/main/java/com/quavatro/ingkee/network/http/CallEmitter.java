/*
 * Bridges an OkHttp Call into an RxJava Emitter. execute registers cancellation of the call and
 * enqueues it, and each callback path ends by emitting one HttpResult and then completing. Socket
 * timeouts are retried with a fresh call for the same request, up to maxRetries times, while
 * retryOnTimeout holds. Other failures, and timeouts past the limit, emit a result marked failed
 * rather than calling onError. Each emitted result first passes through
 * HttpInterceptors.applyInterceptors.
 */
package com.quavatro.ingkee.network.http;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import rx.Emitter;
import rx.functions.Action1;
import rx.functions.Cancellable;

public class CallEmitter implements Action1<Emitter<HttpResult>> {

    private final int maxRetries = 10;

    /**
     * 是否在超时的时间重试
     */
    private boolean retryOnTimeout = true;

    /**
     * Shared by every retry of this emitter and never reset here. With maxRetries 10, the eleventh
     * timeout is emitted as a failure.
     */
    private int retryCount = 0;

    private OkHttpClient client;

    private Call call;

    public CallEmitter(OkHttpClient client, Call call) {
        this.call = call;
        this.client = client;
    }

    public CallEmitter(OkHttpClient client, Call call, boolean retryOnTimeout) {
        this.call = call;
        this.client = client;
        this.retryOnTimeout = retryOnTimeout;
    }

    @Override
    public void call(Emitter<HttpResult> emitter) {
        execute(emitter);
    }

    public void execute(Emitter<HttpResult> emitter) {

        Callback httpCallback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 超时需要重试
                if ((e instanceof SocketTimeoutException) && retryOnTimeout && retryCount < maxRetries) {
                    retryCount++;

                    // A Call can be enqueued only once, so a new one is built from the same
                    // request. Passing this callback again keeps the retryCount total.
                    Call cloneCall = client.newCall(call.request());
                    cloneCall.enqueue(this);
                } else {
                    // A failed result has an empty body and null headers, and errorMsg holds the
                    // exception message.
                    HttpResult result = new HttpResult("", null);
                    result.markFailed(e.getMessage());

                    emitter.onNext(HttpInterceptors.applyInterceptors(result));
                    emitter.onCompleted();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resultsJson;
                try {
                    resultsJson = response.body().string();
                } catch (IOException e) {
                    // A body read error goes through onFailure, so a timeout while reading the
                    // body can also be retried.
                    onFailure(call, e);
                    return;
                }

                Headers headers = response.headers();

                HttpResult result = new HttpResult(resultsJson, headers);

                emitter.onNext(HttpInterceptors.applyInterceptors(result));
                emitter.onCompleted();
            }
        };

        // Unsubscribing from the Observable cancels the underlying call.
        emitter.setCancellation(new Cancellable() {
            @Override
            public void cancel() throws Exception {
                // 取消请求
                call.cancel();
            }
        });

        call.enqueue(httpCallback);
    }
}
