package com.ralmevia.queen.chat.entity;

import com.quavatro.ingkee.base.utils.ProguardKeep;

/** A greeting proposed by the server: message type (10 text, 11 gif) and its content JSON. */
public class HiChatEntity implements ProguardKeep {
    public int type;
    /**
     * JSON that MessageEntityParser turns into the entity for type.
     */
    public String content;
}
