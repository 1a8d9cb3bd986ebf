/*
 * Registration status entity, with a state code plus sms_id, token and open_id strings. registered
 * defaults to 0, which matches UNREGISTERED, and the four constants name the known values of that
 * code.
 */
package com.ralmevia.queen.login.entity;

import com.ralmevia.common.base.BaseEntity;
import com.quavatro.ingkee.base.utils.ProguardKeep;

/**
 * 用户注册状态
 */
public class UserRegisteredEntity extends BaseEntity implements ProguardKeep {

    public static final int UNREGISTERED = 0;
    public static final int REGISTERED = 1;
    public static final int REGISTERED_HALF = 2;
    public static final int REGISTERED_NONE_SAY = 3;

    public int registered = 0;
    public String sms_id;
    public String token;
    public String open_id;

    public int getRegistered() {
        return registered;
    }

}
