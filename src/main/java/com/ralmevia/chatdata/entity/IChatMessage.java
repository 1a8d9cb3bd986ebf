/*
 * Accessors for a chat message's ids, content, time and state; the read flag is the only writable
 * field.
 */
package com.ralmevia.chatdata.entity;

/**
 * 一条聊天消息（本地库的 ChatMessage 与服务端返回的消息共用）
 */
public interface IChatMessage {
    int getPeer_id();

    long getMsgid();

    long getSeq_id();

    int getType();

    String getContent();

    long getCreate_time();

    int getStatus();

    int getHas_read();

    void setHas_read(int has_read);

    boolean getIs_sender();

    boolean isNormalStatus();
}
