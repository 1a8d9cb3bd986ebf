package com.ralmevia.queen.base;

/**
 * A contract view that holds requests and lets them go in release().
 */
public interface BaseView {
    void release();
}
