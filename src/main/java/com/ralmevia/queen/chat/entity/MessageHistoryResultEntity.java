package com.ralmevia.queen.chat.entity;

import com.ralmevia.common.base.BaseEntity;

import java.util.List;

/** A page of older messages; next_msgid is the cursor of the next page (0 = none). */
public class MessageHistoryResultEntity extends BaseEntity {
    public long next_msgid;
    /**
     * This page's messages; older ones are fetched with next_msgid.
     */
    public List<QueenChatMessage> msgs;
}
