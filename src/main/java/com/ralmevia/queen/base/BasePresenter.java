package com.ralmevia.queen.base;

/**
 * A contract presenter that cancels its pending requests in clearSubscriptions().
 */
public interface BasePresenter<V> {
    void clearSubscriptions();
}
