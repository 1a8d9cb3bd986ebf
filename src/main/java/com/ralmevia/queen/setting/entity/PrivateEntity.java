/*
 * Holds three integer privacy flags as public fields, each described by its inline comment.
 */
package com.ralmevia.queen.setting.entity;

import com.ralmevia.common.base.BaseEntity;

/**
 * 隐私设置实体类
 */

public class PrivateEntity extends BaseEntity {

    public int contact_readable; // 用户是否允许APP读取通讯录
    public int sound_in_app;     // 是否应用内播放声音
    public int others_visible;   // 他人是否可见彼此
}
