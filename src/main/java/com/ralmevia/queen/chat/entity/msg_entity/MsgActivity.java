package com.ralmevia.queen.chat.entity.msg_entity;

import com.quavatro.ingkee.base.utils.ProguardKeep;

/** Content of an activity message (type 8). */
public class MsgActivity implements ProguardKeep {
    public String img_url;
    public String title;
    public String sub_title;
    /**
     * All four fields default to null, and this class requires none of them.
     */
    public String link_url;
}
