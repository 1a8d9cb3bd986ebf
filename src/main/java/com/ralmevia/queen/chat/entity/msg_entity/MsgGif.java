package com.ralmevia.queen.chat.entity.msg_entity;

import com.quavatro.ingkee.base.utils.ProguardKeep;

/** Content of a gif message (type 9), also an item of the gif wall. */
public class MsgGif implements ProguardKeep {
    public String url;
    public String fixed_url;
    public String title;
    /**
     * Width and height default to 0 when missing, so guard any aspect-ratio division.
     */
    public int width;
    public int height;
}
