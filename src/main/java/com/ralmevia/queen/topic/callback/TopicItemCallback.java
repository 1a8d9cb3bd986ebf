/*
 * Callback that is notified when a topic item is clicked.
 */
package com.ralmevia.queen.topic.callback;

public interface TopicItemCallback {
    void onItemClick();
}
