/*
 * Entity that adds one ip string field to BaseEntity.
 */
package com.ralmevia.queen.login.entity;

import com.ralmevia.common.base.BaseEntity;
import com.quavatro.ingkee.base.utils.ProguardKeep;

public class IPModel extends BaseEntity implements ProguardKeep {

    public String ip;
}
