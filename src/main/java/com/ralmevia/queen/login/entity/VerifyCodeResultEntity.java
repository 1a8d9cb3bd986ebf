/*
 * Extends LoginResultEntity with one extra token string and keeps every inherited field unchanged.
 */
package com.ralmevia.queen.login.entity;

import com.ralmevia.common.user.entity.LoginResultEntity;
import com.quavatro.ingkee.base.utils.ProguardKeep;

public class VerifyCodeResultEntity extends LoginResultEntity implements ProguardKeep {

    public String token;

}
