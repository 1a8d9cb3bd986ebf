/*
 * Offers a null-tolerant emptiness test, building a map from Pairs, and element-by-element mapping
 * into a new list; each builder returns a fresh collection.
 */
package com.quavatro.ingkee.base.utils.collection;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Func1;

/**
 * Small helpers over collections.
 */
public class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static <K, V> Pair<K, V> pair(K first, V second) {
        return Pair.create(first, second);
    }

    @SafeVarargs
    public static <K, V> Map<K, V> mapOf(Pair<K, V>... pairs) {
        // Pairs are put in order, so with a duplicate key the later value wins: mapOf(pair(1,
        // "a"), pair(1, "b")) maps 1 to "b".
        Map<K, V> map = new HashMap<>();
        for (Pair<K, V> pair : pairs) {
            map.put(pair.first, pair.second);
        }
        return map;
    }

    public static <F, T> List<T> map(Collection<? extends F> from, Func1<? super F, ? extends T> func) {
        // from must be non-null; the result keeps from's iteration order and is presized to its
        // size.
        List<T> result = new ArrayList<>(from.size());
        for (F item : from) {
            result.add(func.call(item));
        }
        return result;
    }
}
