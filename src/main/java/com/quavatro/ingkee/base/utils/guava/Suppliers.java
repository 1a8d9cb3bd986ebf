/*
 * Wraps a Supplier either to compute its value once and cache it, or to run each call under a
 * lock.
 */
package com.quavatro.ingkee.base.utils.guava;

/**
 * Supplier decorators.
 */
public class Suppliers {

    private Suppliers() {
    }

    /**
     * Calls the delegate on the first get only and returns its value from then on.
     */
    public static <T> Supplier<T> memoize(final Supplier<T> delegate) {
        return new Supplier<T>() {
            private volatile boolean initialized;
            private T value;

            @Override
            public T get() {
                // Double-checked locking: the volatile flag is written after value, so a thread
                // that sees initialized as true also sees the stored value without locking. If
                // delegate.get throws, the flag stays false and the next get tries again; a null
                // result is cached like any other.
                if (!initialized) {
                    synchronized (this) {
                        if (!initialized) {
                            value = delegate.get();
                            initialized = true;
                        }
                    }
                }
                return value;
            }
        };
    }

    public static <T> Supplier<T> synchronizedSupplier(final Supplier<T> delegate) {
        return new Supplier<T>() {
            @Override
            public T get() {
                // Locks on the wrapper, so only calls that go through this same wrapper are
                // serialized.
                synchronized (this) {
                    return delegate.get();
                }
            }
        };
    }
}
