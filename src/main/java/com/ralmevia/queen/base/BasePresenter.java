package com.ralmevia.queen.base;

/**
 * A contract presenter that lets its pending requests go; implementations name the method
 * clearSubscriptions(), release() or unsubscribe(), and each name reaches the one implemented.
 */
public interface BasePresenter<V> {
    /**
     * Override at least one of the three. The defaults only forward to each other in a cycle.
     */
    default void clearSubscriptions() {
        release();
    }

    default void release() {
        unsubscribe();
    }

    default void unsubscribe() {
        clearSubscriptions();
    }
}
