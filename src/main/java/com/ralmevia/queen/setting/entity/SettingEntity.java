/*
 * Holds search preferences as public fields: gender, age bounds, range options and current
 * address. Nothing here checks that min_age stays at or below max_age.
 */
package com.ralmevia.queen.setting.entity;

import com.ralmevia.common.base.BaseEntity;

/**
 * 搜索设置实体类
 */

public class SettingEntity extends BaseEntity {

    public int search_gender;        // 搜索性别
    public int min_age;              // 搜索最小年龄
    public int max_age;              // 搜索最大年龄
    public int auto_expand_range;    // 是否自动扩大距离
    public int max_range;            // 最大范围
    public String current_address;   // 当前位置信息
}
