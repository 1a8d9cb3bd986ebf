/*
 * Public, unchecked fields naming the conversation whose newer messages are fetched.
 */
package com.ralmevia.chatdata.param;

import com.ralmevia.chatdata.entity.IChatContact;

/**
 * 拉取某会话新消息时的会话信息
 */
public class HistoryQueryParam {
    public int peerUid;
    public String contactUser;
    public IChatContact contact;
}
