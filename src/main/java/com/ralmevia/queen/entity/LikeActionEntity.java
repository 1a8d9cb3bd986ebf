/*
 * Holds the result of a like or dislike as four int fields, with no value mapping or logic of its
 * own.
 */
package com.ralmevia.queen.entity;

import com.ralmevia.common.base.BaseEntity;
import com.quavatro.ingkee.base.utils.ProguardKeep;

/**
 * Answer of a like/dislike (USER_ACTION).
 */
public class LikeActionEntity extends BaseEntity implements ProguardKeep {
    public int like_each_other;
    public int guide_type;
    public int count_type;
    public int veri_type;
}
