package com.quavatro.ingkee.base.utils.guava;

/**
 * Supplies a value.
 */
public interface Supplier<T> {
    /**
     * Each call may return a new value or the same one.
     */
    T get();
}
