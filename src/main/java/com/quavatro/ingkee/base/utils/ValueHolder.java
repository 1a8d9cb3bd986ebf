package com.quavatro.ingkee.base.utils;

/**
 * A mutable box for one value, e.g. to pass results out of an inner class.
 */
public class ValueHolder<T> {
    /**
     * Volatile, so a value set on one thread is seen by get on another.
     */
    private volatile T value;

    private ValueHolder(T value) {
        this.value = value;
    }

    public static <T> ValueHolder<T> of(T value) {
        return new ValueHolder<>(value);
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }
}
