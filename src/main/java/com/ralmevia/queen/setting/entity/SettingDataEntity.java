/*
 * Wraps a SettingEntity in one public field named setting.
 */
package com.ralmevia.queen.setting.entity;

import com.ralmevia.common.base.BaseEntity;

public class SettingDataEntity extends BaseEntity {
    public SettingEntity setting;
}
