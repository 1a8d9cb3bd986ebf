package com.ralmevia.queen.chat.entity;

import com.quavatro.ingkee.base.utils.ProguardKeep;

/** A link inside a text-with-links message: template is replaced by word, which opens url. */
public class ChatSuperLinkEntity implements ProguardKeep {
    public String template;
    public String word;
    public String url;
    /**
     * Color of the shown word, as given by the server.
     */
    public String font_color;
}
