package com.ralmevia.queen.topic.model;

/**
 * Event from the like-success page: visits left (page) for the liked card (uid in pageSize, topic id in timestamp).
 */
public class PageCursor {
    public int page;
    public int pageSize;
    public long timestamp;

    /**
     * Argument order is visits left, uid, topic id, whatever the parameter names say.
     */
    public PageCursor(int page, int pageSize, long timestamp) {
        this.page = page;
        this.pageSize = pageSize;
        this.timestamp = timestamp;
    }
}
