package com.ralmevia.queen.entity;

import com.ralmevia.common.base.BaseEntity;
import com.quavatro.ingkee.base.utils.ProguardKeep;

/**
 * Skin configuration (CONFIG_APP_THEME).
 */
public class AppThemeEntity extends BaseEntity implements ProguardKeep {

}
