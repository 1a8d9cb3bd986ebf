/*
 * Builds the TLS parts the shared client uses once, in a static initializer: a trust manager over
 * the platform's default certificate store, a TLS SSLContext using it, and OkHttp's hostname
 * verifier.
 */
package com.quavatro.ingkee.network.http;

import java.security.KeyStore;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * TLS setup of the shared client: the platform's default trust store and hostname check.
 */
public class SslConfig {
    public static final X509TrustManager trustManager;
    public static final SSLContext sslContext;
    public static final HostnameVerifier hostnameVerifier = OkHostnameVerifier.INSTANCE;

    static {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trusted CAs.
            tmf.init((KeyStore) null);
            // The first trust manager of the default factory is taken and cast to
            // X509TrustManager.
            trustManager = (X509TrustManager) tmf.getTrustManagers()[0];
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, null);
        } catch (Exception e) {
            // Any failure here aborts class initialization, so the first use of SslConfig throws
            // ExceptionInInitializerError.
            throw new IllegalStateException(e);
        }
    }
}
