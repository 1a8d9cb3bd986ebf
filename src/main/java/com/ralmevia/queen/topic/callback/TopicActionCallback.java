/*
 * Callback that carries out follow-up work once an action has finished.
 */
package com.ralmevia.queen.topic.callback;

public interface TopicActionCallback {
    /**
     * 处理后续的一些操作
     */
    void onAction();
}
