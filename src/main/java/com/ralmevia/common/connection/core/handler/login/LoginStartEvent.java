package com.ralmevia.common.connection.core.handler.login;

import com.quavatro.ingkee.base.utils.ProguardKeep;

/**
 * 开始进行登陆
 */
public class LoginStartEvent implements ProguardKeep {
}
