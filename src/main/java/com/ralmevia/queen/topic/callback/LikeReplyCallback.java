/*
 * Callback that refreshes the like tab or the reply tab from a given offset.
 */
package com.ralmevia.queen.topic.callback;

public interface LikeReplyCallback {
    /**
     * 刷新点赞tab页
     */
    void refreshLike(final int offset);

    /**
     * 刷新回复tab页
     */
    void refreshReply(final int offset);
}
