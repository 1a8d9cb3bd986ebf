/*
 * Compares references null-safely: two nulls are equal, and a null never equals a non-null.
 */
package com.quavatro.ingkee.base.utils;

/**
 * Null-safe equality.
 */
public class ObjectUtils {

    private ObjectUtils() {
    }

    public static boolean equal(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }
}
