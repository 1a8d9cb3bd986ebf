/*
 * Public-field holder for a card message: portrait, nick, a nested Link of display text and url,
 * and a description object; nested fields default to null.
 */
package com.ralmevia.queen.chat.entity.msg_entity;

import com.ralmevia.queen.chat.entity.UserCardDscEntity;
import com.quavatro.ingkee.base.utils.ProguardKeep;

/** Content of a user card message (type 3). */
public class MsgCard implements ProguardKeep {
    public String portrait;
    public String nick;
    public Link link;
    public UserCardDscEntity desc;

    public static class Link implements ProguardKeep {
        public String content;
        public String url;
    }
}
