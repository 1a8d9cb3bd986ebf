package com.ralmevia.queen.chat.entity;

import com.ralmevia.chatui.commons.payload.IUser;

/** The sender of a shown message: uid, nick, portrait and whether the user is known. */
public class ChatMessageStatus implements IUser {
    public String uid;
    public String nick;
    public String portrait;
    public boolean online;

    /**
     * Only uid and portrait are exposed through IUser; nick and online are read from the fields
     * directly.
     */
    public ChatMessageStatus(String uid, String nick, String portrait, boolean online) {
        this.uid = uid;
        this.nick = nick;
        this.portrait = portrait;
        this.online = online;
    }

    @Override
    public String getUserId() {
        return uid;
    }

    @Override
    public String getAvatarUrl() {
        return portrait;
    }
}
