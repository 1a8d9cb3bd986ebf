package com.ralmevia.queen.chat.entity.msg_entity;

import com.quavatro.ingkee.base.utils.ProguardKeep;

/** Content of a voice message (type 6); duration in seconds. */
public class MsgVoice implements ProguardKeep {
    public String url;
    /**
     * Duration is a whole number of seconds held in an int, so a fractional length cannot be
     * stored.
     */
    public int duration;
    public String sourceLocalUrl;
    public String sourceNetUrl;
}
