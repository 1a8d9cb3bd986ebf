/*
 * Public mutable fields carrying one outgoing message and its conversation, with no validation
 * here.
 */
package com.ralmevia.chatdata.param;

import com.ralmevia.chatdata.entity.IChatContact;

/**
 * 发送一条新消息：对方、本地序号、会话信息与消息内容（JSON）
 */
public class SendMessageParam {
    public int peerUid;
    public long seqId;
    public String contactUser;
    public IChatContact contact;
    public int type;
    public String content;
}
