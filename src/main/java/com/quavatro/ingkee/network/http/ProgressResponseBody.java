/*
 * Wraps a response body so that reading it reports progress. source() wraps the underlying source
 * once in a ForwardingSource that keeps a running total of bytes read. Roughly every 20 ms, or
 * when the total reaches the content length, it posts the bytes read, the length, the fraction
 * done and the speed to the listener on the main thread. lastNotifyTime and lastBytes carry state
 * from one update to the next.
 */
package com.quavatro.ingkee.network.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {

    private final ResponseBody responseBody;
    private final ProgressListener listener;
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, ProgressListener listener) {
        this.responseBody = responseBody;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (bufferedSource == null) {
            // Cached so that repeated source() calls share one counter and the source is never
            // wrapped twice.
            bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
        }
        return bufferedSource;
    }

    long lastNotifyTime = 0L;
    long lastBytes = 0L;

    private Source wrapSource(Source source) {
        // Timing starts when the source is wrapped, so the first speed covers the time since then.
        lastNotifyTime = System.currentTimeMillis();
        return new ForwardingSource(source) {
            long bytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesReadThisTime = super.read(sink, byteCount);
                // At end of stream read returns -1, which adds nothing to the total.
                bytesRead += bytesReadThisTime != -1 ? bytesReadThisTime : 0;

                final long contentLength = responseBody.contentLength();
                final long bytesRead = this.bytesRead;

                // body streams to notify
                final long curTime = System.currentTimeMillis();
                // The length check forces an update on the read that finishes the body. It fires
                // again at end of stream, since the total still equals the length. With an unknown
                // length of -1, only the time rule applies.
                if (curTime - lastNotifyTime >= 20 || bytesRead == contentLength) { // 一秒更新不超过 50 次
                    // Milliseconds are used, with a minimum of 1, and the speed is scaled to bytes
                    // per second. Example: 500 KB read in 250 ms gives a speed of 2000 KB/s.
                    long timeUsed = curTime - lastNotifyTime; // ms
                    if (timeUsed == 0)
                        timeUsed++;
                    final long speed = (bytesRead - lastBytes) * 1000 / timeUsed;

                    // progress to notify listeners
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The fraction is bytesRead divided by contentLength; for example, 250
                            // of 1000 bytes gives 0.25.
                            listener.onProgress(bytesRead, contentLength, bytesRead * 1.0f / contentLength, speed);
                        }
                    });

                    // Reset after each post so the next speed covers only the bytes read since
                    // this update.
                    lastNotifyTime = System.currentTimeMillis();
                    lastBytes = bytesRead;
                }

                return bytesReadThisTime;
            }
        };
    }

}
