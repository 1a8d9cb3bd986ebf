package com.ralmevia.queen.entity;

import com.ralmevia.common.base.BaseEntity;
import com.quavatro.ingkee.base.utils.ProguardKeep;

/**
 * One bottom tab of the main screen.
 */
public class MainTabEntity extends BaseEntity implements ProguardKeep {
    /**
     * Null unless the answer set it; check it before showing the tab.
     */
    public String tab_name;
}
