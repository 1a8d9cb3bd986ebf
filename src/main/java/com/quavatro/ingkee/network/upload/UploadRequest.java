/*
 * Sends one file as a raw application/octet-stream POST body, not a multipart form, through the
 * HttpClientHolder client, and blocks until the response arrives. The body streams the file in
 * reads of up to 8192 bytes. After each write to the sink it reports bytes sent, total, fraction
 * and average bytes per second to the optional UploadCallback.
 */
package com.quavatro.ingkee.network.upload;

import com.quavatro.ingkee.network.http.HttpClientHolder;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * POSTs one file's bytes to an upload URL, reporting progress to its callback.
 */
public class UploadRequest {
    public final String requestUrl;
    private final File mFile;
    private UploadCallback mCallback;

    public UploadRequest(String requestUrl, File file) {
        this.requestUrl = requestUrl;
        this.mFile = file;
    }

    public UploadRequest setCallback(UploadCallback callback) {
        mCallback = callback;
        return this;
    }

    public Response execute() throws IOException {
        RequestBody body = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("application/octet-stream");
            }

            @Override
            public long contentLength() {
                return mFile.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                long total = contentLength();
                long sent = 0;
                long start = System.currentTimeMillis();
                try (Source source = Okio.source(mFile)) {
                    Buffer buf = new Buffer();
                    long n;
                    // read returns -1 at end of file. Each sink.write moves n bytes out of buf, so
                    // the buffer is empty again for the next read.
                    while ((n = source.read(buf, 8192)) != -1) {
                        sink.write(buf, n);
                        sent += n;
                        if (mCallback != null) {
                            // Elapsed seconds are floored to at least 1, so the speed never
                            // divides by zero. Example: 16384 bytes after 500 ms gives secs 1 and
                            // speed 16384.
                            long secs = Math.max(1, (System.currentTimeMillis() - start) / 1000);
                            mCallback.onProgress(sent, total, total == 0 ? 1f : sent * 1f / total, sent / secs);
                        }
                    }
                }
            }
        };
        // execute blocks the calling thread until the response arrives. The caller owns the
        // returned Response and must close its body.
        return HttpClientHolder.getClient().newCall(new Request.Builder().url(requestUrl).post(body).build()).execute();
    }
}
