package com.ralmevia.queen.base;

/**
 * A contract view that holds requests and lets them go; implementations name the method release()
 * or unsubscribe(), and each name reaches the one implemented.
 */
public interface BaseView {
    /**
     * Override at least one of the two. The defaults only forward to each other.
     */
    default void release() {
        unsubscribe();
    }

    default void unsubscribe() {
        release();
    }
}
