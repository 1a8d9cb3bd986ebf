package com.ralmevia.queen.entity;

import com.quavatro.ingkee.base.utils.ProguardKeep;

/**
 * One tag shown in a tag list, with its icon and colours.
 */
public class TagContentEntity implements ProguardKeep {
    public String content;
    public String icon;
    /**
     * All four are null unless set; each colour is kept as text.
     */
    public String color;
    public String text_color;
}
