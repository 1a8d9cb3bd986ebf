package com.ralmevia.queen.chat.entity;

import com.ralmevia.common.base.BaseEntity;

/** Answer of the greeting request. */
public class HiChatRspEntity extends BaseEntity {
    /**
     * The proposed greeting: its type and content JSON.
     */
    public HiChatEntity message;
}
