/*
 * Public-field holder for a user card's description: attribute text, introduction, notice and a
 * list of tag entries, each possibly null.
 */
package com.ralmevia.queen.chat.entity;

import com.quavatro.ingkee.base.utils.ProguardKeep;

import java.util.List;

/** Description part of a user card. */
public class UserCardDscEntity implements ProguardKeep {
    public String attribute;
    public String introduce_content;
    public String notice_content;
    public List<ChatTagContentEntity> attribute_tags;
}
