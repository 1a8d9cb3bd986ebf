/*
 * Builds and starts the HTTP calls for this package. get, post and put add the given headers to a
 * request, create a Call on the shared client and wrap it in an ObservableRequest. Nothing is sent
 * until the returned Observable is subscribed. download enqueues its request at once on a copy of
 * the client whose interceptor wraps the response body in ProgressResponseBody, then streams the
 * body to savePath. Transport and write failures are reported to the listener's onFailure.
 */
package com.quavatro.ingkee.network.http;

import com.quavatro.ingkee.network.http.priority.Priority;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import rx.Observable;

class HttpRequestFactory {
    /**
     * Media types shared with HttpBodyFactory, which tags JSON bodies with the first and
     * plain-text, byte and single-String bodies with the second.
     */
    public static final MediaType MEDIA_TYPE_JSON = MediaType
            .parse("application/json; charset=utf-8");
    public static final MediaType MEDIA_TYPE_TEXT = MediaType
            .parse("text/plain; charset=utf-8");

    static synchronized Observable<HttpResult> get(String url, Map<String, String> headers, boolean retryOnTimeout, Priority priority) {
        Request request = addHeaders(new Request.Builder(), headers).url(url).build();
        // The client is also handed to ObservableRequest because CallEmitter builds its timeout
        // retries from it.
        Call call = HttpClientHolder.getClient().newCall(request);

        return ObservableRequest.create(HttpClientHolder.getClient(), call)
                .setRetryOnTimeout(retryOnTimeout)
                .toObservable();
    }

    static synchronized Observable<HttpResult> post(String url, RequestBody body, Map<String, String> headers, boolean retryOnTimeout, Priority priority) {
        Request request = addHeaders(new Request.Builder(), headers).url(url).post(body).build();
        Call call = HttpClientHolder.getClient().newCall(request);

        return ObservableRequest.create(HttpClientHolder.getClient(), call)
                .setRetryOnTimeout(retryOnTimeout)
                .toObservable();
    }

    static synchronized Observable<HttpResult> put(String url, RequestBody body, Map<String, String> headers, boolean retryOnTimeout, Priority priority) {
        Request request = addHeaders(new Request.Builder(), headers).url(url).put(body).build();
        Call call = HttpClientHolder.getClient().newCall(request);

        return ObservableRequest.create(HttpClientHolder.getClient(), call)
                .setRetryOnTimeout(retryOnTimeout)
                .toObservable();
    }

    /**
     * Returns the already enqueued Call so the caller can cancel it. The listener has no success
     * callback; when the length is known, the end shows up as an onProgress where bytesRead equals
     * contentLength.
     */
    static synchronized Call download(String url, String savePath, ProgressListener listener) {
        Request request = new Request.Builder().url(url).build();
        // Progress is wired through a client copy made for each download. newBuilder shares the
        // original client's connection pool and dispatcher.
        Call call = withProgress(HttpClientHolder.getClient(), listener).newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Transport failures reach the listener here; failures while writing the file
                // are reported from onResponse.
                listener.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                FileOutputStream fos = null;
                try {
                    InputStream is = null;
                    byte[] buf = new byte[1024];
                    int len = 0;
                    try {
                        // A non-2xx response closes its body and becomes an IOException. The catch
                        // below then reports it to the listener, just like a write error.
                        if (!response.isSuccessful()) {
                            response.body().close();
                            throw new IOException("Unexpected code " + response.code());
                        }
                        is = response.body().byteStream();
                        File file = new File(savePath);
                        // An existing file at savePath is truncated and overwritten.
                        fos = new FileOutputStream(file);
                        // Each read pulls data through ProgressResponseBody's wrapped source,
                        // which is what triggers the progress updates.
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                        }
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        listener.onFailure(call, e);
                    }
                } finally {
                    // The file stream is flushed and closed whether or not the copy succeeded. An
                    // IOException raised here leaves onResponse and is not passed to the listener.
                    if (fos != null) {
                        fos.flush();
                        fos.close();
                    }
                }
            }
        });

        return call;
    }

    static OkHttpClient withProgress(OkHttpClient client, final ProgressListener listener) {
        // An application interceptor that replaces each response body with a ProgressResponseBody,
        // so bytes are counted as the caller reads the body.
        return client.newBuilder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Response originalResponse = chain.proceed(chain.request());
                return originalResponse.newBuilder().body(new ProgressResponseBody(originalResponse.body(), listener)).build();
            }
        }).build();
    }

    static Request.Builder addHeaders(Request.Builder builder, Map<String, String> headers) {
        // addHeader appends, so a name that is already present gets a second value instead of
        // being replaced. A null map leaves the builder unchanged.
        if (headers != null) {
            Set<String> keys = headers.keySet();
            for (String key : keys) {
                builder.addHeader(key, headers.get(key));
            }
        }
        return builder;
    }
}
