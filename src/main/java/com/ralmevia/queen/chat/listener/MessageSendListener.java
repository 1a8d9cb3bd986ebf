package com.ralmevia.queen.chat.listener;

import com.ralmevia.chatdata.entity.IChatMessage;
import com.ralmevia.queen.chat.entity.ChatSendMsgResultEntity;

/** Told the server's answer to a send, with its error code and message. */
public interface MessageSendListener {
    /**
     * The sent message comes back with the outcome, so one listener can serve many sends.
     */
    void onSendResult(IChatMessage message, ChatSendMsgResultEntity result, int errorCode, String errorMsg);
}
