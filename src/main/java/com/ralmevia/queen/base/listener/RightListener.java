package com.ralmevia.queen.base.listener;

/**
 * The right button of a navigation bar was tapped.
 */
public interface RightListener {
    /**
     * Called once per tap on the bar's right button.
     */
    void onRightClick();
}
