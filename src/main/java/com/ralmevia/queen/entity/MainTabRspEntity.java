package com.ralmevia.queen.entity;

import com.ralmevia.common.base.BaseEntity;
import com.quavatro.ingkee.base.utils.ProguardKeep;
/**
 * The main screen's tabs from GET_TABS and the one to show first.
 */
public class MainTabRspEntity extends BaseEntity implements ProguardKeep {
    /**
     * May be null, and a caller must then pick the first tab itself.
     */
    public String default_tab;
}
