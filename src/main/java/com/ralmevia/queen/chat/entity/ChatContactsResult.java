package com.ralmevia.queen.chat.entity;

import com.ralmevia.chatdata.entity.ChatContact;
import com.ralmevia.common.base.BaseEntity;

import java.util.List;

/** The server's conversations of the user, with last message and unread count. */
public class ChatContactsResult extends BaseEntity {
    /**
     * Entries are chatdata's ChatContact, not ChatContactEntity.
     */
    public List<ChatContact> contacts;
}
