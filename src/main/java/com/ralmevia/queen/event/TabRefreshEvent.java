package com.ralmevia.queen.event;

/**
 * Asks the main screen to reload the user's own info.
 */
public class TabRefreshEvent {
}
