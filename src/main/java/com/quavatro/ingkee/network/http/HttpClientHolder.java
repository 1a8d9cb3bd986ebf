/*
 * Holds the OkHttpClient used by the process. The default client is built lazily and only once, by
 * a memoized, synchronized supplier. It uses the SSL settings from SslConfig, a dispatcher on the
 * shared ThreadPools executor, a 10 s connect timeout and 20 s read and write timeouts. setClient
 * can install a replacement. getClient returns that replacement or falls back to the default, and
 * both methods take the same lock.
 */
package com.quavatro.ingkee.network.http;

import android.support.annotation.NonNull;

import com.quavatro.ingkee.base.utils.concurrent.ThreadPools;
import com.quavatro.ingkee.base.utils.guava.Supplier;
import com.quavatro.ingkee.base.utils.guava.Suppliers;

import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

public class HttpClientHolder {

    public static final int CONNECT_TIMEOUT_MS = 10_000;
    public static final int READ_TIMEOUT_MS = 20_000;
    public static final int WRITE_TIMEOUT_MS = 20_000;
    /**
     * Null until getClient first runs or setClient is called. After that, getClient returns
     * whatever is stored here.
     */
    private static OkHttpClient client;
    private static final Object lock = new Object();
    public static final Supplier<OkHttpClient> clientSupplier = Suppliers.synchronizedSupplier(Suppliers.memoize(new Supplier<OkHttpClient>() {
        @Override
        public OkHttpClient get() {
            return buildClient();
        }

        public OkHttpClient buildClient() {
            return new OkHttpClient.Builder().
                    sslSocketFactory(SslConfig.sslContext.getSocketFactory(), SslConfig.trustManager).hostnameVerifier(SslConfig.hostnameVerifier).
                    dispatcher(new Dispatcher(ThreadPools.executor.get())).
                    connectTimeout(CONNECT_TIMEOUT_MS, TimeUnit.MILLISECONDS).
                    readTimeout(READ_TIMEOUT_MS, TimeUnit.MILLISECONDS).
                    writeTimeout(WRITE_TIMEOUT_MS, TimeUnit.MILLISECONDS).build();
        }
    }));

    public static void setClient(@NonNull OkHttpClient newClient) {
        synchronized (lock) {
            client = newClient;
        }
    }

    @NonNull
    public static OkHttpClient getClient() {
        synchronized (lock) {
            // Used only when no client has been set, so a client installed earlier through
            // setClient is never replaced by the default.
            if (client == null) {
                client = clientSupplier.get();
            }
            return client;
        }
    }
}
