package com.ralmevia.queen.entity;

import com.ralmevia.common.base.BaseEntity;
import com.quavatro.ingkee.base.utils.ProguardKeep;

/**
 * Prompt shown when the daily likes are used up.
 */
public class OutOfTimesEntity extends BaseEntity implements ProguardKeep {
    /**
     * refresh_cd is 0 unless set; reward stays null unless set.
     */
    public int refresh_cd;
    public String reward;
}
