package com.ralmevia.queen.chat.event;

import com.ralmevia.queen.chat.entity.ChatPushMsgEntity;

/** A chat message push arrived. */
public class MsgComeEvent {
    /**
     * The field has no constructor and is public, so a handler must check it for null.
     */
    public ChatPushMsgEntity mMsgEntity;
}
