/*
 * Wrapper whose only field, data, carries the profile-completion prompt with its title, picture
 * and tips.
 */
package com.ralmevia.queen.entity;

import com.ralmevia.common.base.BaseEntity;
import com.quavatro.ingkee.base.utils.ProguardKeep;

/**
 * Answer of CONFIG_INTEGRITY_GUIDE.
 */
public class IntegrityGuideRspEntity extends BaseEntity implements ProguardKeep {
    public IntegrityGuideEntity data;
}
