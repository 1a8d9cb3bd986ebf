/*
 * Wrapper whose only field, data, carries the likes-used-up prompt with its refresh countdown and
 * reward.
 */
package com.ralmevia.queen.entity;

import com.ralmevia.common.base.BaseEntity;
import com.quavatro.ingkee.base.utils.ProguardKeep;

/**
 * Answer of CONFIG_OUT_OF_TIMES.
 */
public class OutOfTimesRepEntity extends BaseEntity implements ProguardKeep {
    public OutOfTimesEntity data;
}
