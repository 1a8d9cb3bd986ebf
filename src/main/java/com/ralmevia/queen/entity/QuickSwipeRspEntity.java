/*
 * Wrapper whose only field, data, carries the swiping-too-fast prompt with its title, text and
 * countdown.
 */
package com.ralmevia.queen.entity;

import com.ralmevia.common.base.BaseEntity;
import com.quavatro.ingkee.base.utils.ProguardKeep;

/**
 * Answer of CONFIG_SWIPE_FQ.
 */
public class QuickSwipeRspEntity extends BaseEntity implements ProguardKeep {
    public QuickSwipeLimitEntity data;
}
