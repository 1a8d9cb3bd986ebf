package com.quavatro.ingkee.network.http;

import okhttp3.OkHttpClient;

/**
 * The shared OkHttpClient for callers outside the transport.
 */
public class OkHttpClientManager {
    /**
     * Delegates to HttpClientHolder, so callers share that client.
     */
    public static OkHttpClient getClient() {
        return HttpClientHolder.getClient();
    }
}
