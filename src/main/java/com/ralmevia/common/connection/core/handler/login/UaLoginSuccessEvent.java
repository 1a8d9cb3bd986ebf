package com.ralmevia.common.connection.core.handler.login;

import com.quavatro.ingkee.base.utils.ProguardKeep;

/**
 * 登陆成功
 */
public class UaLoginSuccessEvent implements ProguardKeep {
}
