package com.ralmevia.queen.chat.entity;

import com.quavatro.ingkee.base.utils.ProguardKeep;

/** A "message" push: the peer and the unread badge. */
public class ChatPushMsgEntity implements ProguardKeep {
    public String type;
    public int peer_id;
    /**
     * Unread count carried by the push, read through getBadge.
     */
    public int badge;

    public int getBadge() {
        return badge;
    }
}
