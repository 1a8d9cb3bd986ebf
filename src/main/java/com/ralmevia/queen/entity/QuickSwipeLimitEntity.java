/*
 * Prompt for swiping too fast: title and content text, plus a countdown_time integer.
 */
package com.ralmevia.queen.entity;

import com.ralmevia.common.base.BaseEntity;
import com.quavatro.ingkee.base.utils.ProguardKeep;

/**
 * Swiping-too-fast limit prompt.
 */
public class QuickSwipeLimitEntity extends BaseEntity implements ProguardKeep {
    public String title;
    public String content;
    public int countdown_time;
}
