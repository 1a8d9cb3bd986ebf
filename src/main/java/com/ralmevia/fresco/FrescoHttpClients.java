/*
 * Holds a single, lazily built OkHttp client with a 15 s connect timeout and a 30 s read timeout;
 * the upload and upload-address requests use it too.
 */
package com.ralmevia.fresco;

import com.quavatro.ingkee.base.utils.guava.Supplier;
import com.quavatro.ingkee.base.utils.guava.Suppliers;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The OkHttp client Fresco fetches images with.
 */
public class FrescoHttpClients {

    /**
     * memoize builds the client on the first get and returns that same instance afterwards, so its
     * connection pool is shared.
     */
    private static final Supplier<OkHttpClient> CLIENT = Suppliers.memoize(new Supplier<OkHttpClient>() {
        @Override
        public OkHttpClient get() {
            return new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
    });

    private FrescoHttpClients() {
    }

    public static OkHttpClient getOkHttpClient() {
        return CLIENT.get();
    }
}
