/*
 * Wraps a PrivateEntity in one public field named setting.
 */
package com.ralmevia.queen.setting.entity;

import com.ralmevia.common.base.BaseEntity;

public class PrivateDataEntity extends BaseEntity {
    public PrivateEntity setting;
}
