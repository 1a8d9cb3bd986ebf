/*
 * Read-only accessors for one conversation: peer, contact user, type and last message.
 */
package com.ralmevia.chatdata.entity;

/**
 * 一个聊天会话（联系人）
 */
public interface IChatContact {
    int getPeer_id();

    String getContact_user();

    int getContact_type();

    String getLast_msg();
}
