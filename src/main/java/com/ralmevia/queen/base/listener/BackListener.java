package com.ralmevia.queen.base.listener;

/**
 * The back button of a navigation bar was tapped.
 */
public interface BackListener {
    /**
     * Called once per tap on the bar's back button.
     */
    void onBack();
}
