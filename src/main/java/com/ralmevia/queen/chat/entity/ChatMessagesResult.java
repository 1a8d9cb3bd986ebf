package com.ralmevia.queen.chat.entity;

import com.ralmevia.common.base.BaseEntity;

import java.util.List;

/** Answer of the latest/newer messages requests. */
public class ChatMessagesResult extends BaseEntity {
    /**
     * Messages as QueenChatMessage, usable wherever IChatMessage is expected.
     */
    public List<QueenChatMessage> msgs;
}
