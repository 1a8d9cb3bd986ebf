package com.ralmevia.queen.chat.entity.msg_entity;

import com.quavatro.ingkee.base.utils.ProguardKeep;

/** Content of a text message (type 1). */
public class MsgText implements ProguardKeep {
    /**
     * ChatMainFragment shows this directly as the list preview, so null leaves that line blank.
     */
    public String content;
}
