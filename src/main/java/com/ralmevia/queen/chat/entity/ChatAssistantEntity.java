package com.ralmevia.queen.chat.entity;

import com.ralmevia.common.base.BaseEntity;

import java.util.List;

/** Answer of the assistant tabs request. */
public class ChatAssistantEntity extends BaseEntity {
    /**
     * One entry per assistant tab, in the server's order.
     */
    public List<ChatAssistanTabs> tabs;
}
