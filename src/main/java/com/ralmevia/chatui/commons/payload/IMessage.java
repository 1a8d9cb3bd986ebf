package com.ralmevia.chatui.commons.payload;

/**
 * A message shown by MessagesListAdapter.
 */
public interface IMessage {

    String getMsgUiId();

    /**
     * The adapter finds, updates and deletes messages by this seq id.
     */
    long getMsgUiSeqId();

    IUser getMsgUiUser();

    String getMsgUiText();

    int getMsgUiStatus();
}
