/*
 * Holds the button data attached to QueenShareResultEntity: a numeric type, an image, text, a
 * link, and a style that is STYLE_ACT, STYLE_NORMAL or some other string.
 */
package com.ralmevia.queen.share.entity;

import com.ralmevia.common.base.BaseEntity;
import com.quavatro.ingkee.base.utils.ProguardKeep;

public class ShareButtonEntity extends BaseEntity implements ProguardKeep {
    public static final String STYLE_ACT = "act";
    public static final String STYLE_NORMAL = "normal";

    public int type;
    public String img;
    public String content;
    public String style;
    public String link_url;
}
