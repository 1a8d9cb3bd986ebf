package com.ralmevia.chatdata.param;

/**
 * 本地查询更早消息的结果：本地不足一页时需要从 msgId 之前向服务端再取 count 条（msgId 为 0 表示由调用方决定起点）
 */
public class LocalQueryResult {
    /**
     * Only when this is true do msgId and count describe a server request.
     */
    public boolean needRequest;
    public long msgId;
    public int count;
}
