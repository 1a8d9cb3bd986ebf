/*
 * Result entity that adds one sms_id string to the BaseEntity fields.
 */
package com.ralmevia.queen.login.entity;

import com.ralmevia.common.base.BaseEntity;
import com.quavatro.ingkee.base.utils.ProguardKeep;

public class GetMsgCodeResultEntity extends BaseEntity implements ProguardKeep {
    public String sms_id;
}
