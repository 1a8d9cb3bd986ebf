package com.ralmevia.queen.chat.entity;

import com.ralmevia.common.base.BaseEntity;

/** Answer of a send: the stored message. */
public class ChatSendMsgResultEntity extends BaseEntity {
    /**
     * The message as the server stored it, with its ids.
     */
    public QueenChatMessage msg;
}
