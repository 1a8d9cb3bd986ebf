/*
 * A global, ordered chain of HttpResult transformers. CallEmitter passes each result it emits
 * through applyInterceptors. That method feeds the result through every registered Interceptor in
 * registration order, and each one receives the previous one's output. Adding, removing and
 * snapshotting the list share one lock.
 */
package com.quavatro.ingkee.network.http;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HttpInterceptors {
    private static final Object lock = new Object();
    private static final List<Interceptor> interceptors = new ArrayList<>();

    /**
     * 拦截器的结果过滤器
     */
    public static HttpResult applyInterceptors(@NonNull HttpResult result) {
        Interceptor[] is;
        synchronized (lock) {
            // The list is copied under the lock and the interceptors run outside it. An
            // interceptor that adds or removes interceptors therefore leaves the current pass
            // unchanged, and the change applies to the next result.
            if (!interceptors.isEmpty()) {
                is = interceptors.toArray(new Interceptor[interceptors.size()]);
            } else {
                return result;
            }
        }

        List<Interceptor> list = Arrays.asList(is);
        for (Interceptor i : list) {
            result = i.intercept(result);
        }
        return result;
    }

    /**
     * 拦截器
     */
    public interface Interceptor {
        @NonNull
        HttpResult intercept(@NonNull HttpResult result);
    }

    public static void addInterceptor(@NonNull Interceptor interceptor) {
        synchronized (lock) {
            interceptors.add(interceptor);
        }
    }

    public static void removeInterceptor(@NonNull Interceptor interceptor) {
        synchronized (lock) {
            interceptors.remove(interceptor);
        }
    }
}
