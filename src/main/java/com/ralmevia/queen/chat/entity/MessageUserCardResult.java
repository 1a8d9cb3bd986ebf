package com.ralmevia.queen.chat.entity;

import com.ralmevia.common.base.BaseEntity;
import com.ralmevia.queen.chat.entity.msg_entity.MsgCard;

/** Answer of the user card request. */
public class MessageUserCardResult extends BaseEntity {
    /**
     * The same MsgCard class that type 3 messages parse into.
     */
    public MsgCard content;
}
