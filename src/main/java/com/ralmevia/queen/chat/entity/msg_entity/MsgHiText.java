package com.ralmevia.queen.chat.entity.msg_entity;

import com.quavatro.ingkee.base.utils.ProguardKeep;

/** Content of a greeting text message (type 10). */
public class MsgHiText implements ProguardKeep {
    /**
     * This is the only field, and it is null when the content carries none.
     */
    public String content;
}
