/*
 * Mutable carrier; localMsgId and seqId together pick the stored message to send again.
 */
package com.ralmevia.chatdata.param;

import com.ralmevia.chatdata.entity.IChatContact;

/**
 * 重发本地已存的一条消息（按 msgid 与 seqId 查找）
 */
public class ResendMessageParam {
    public int peerUid;
    public IChatContact contact;
    public String contactUser;
    public long localMsgId;
    public long seqId;
}
