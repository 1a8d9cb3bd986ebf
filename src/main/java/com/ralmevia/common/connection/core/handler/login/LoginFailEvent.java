/*
 * Event fired down the pipeline when a login reply fails; it carries that failed reply unchanged.
 */
package com.ralmevia.common.connection.core.handler.login;

import com.ralmevia.common.connection.core.protocol.InkeProtocol;
import com.quavatro.ingkee.base.utils.ProguardKeep;

public class LoginFailEvent implements ProguardKeep {
	public final InkeProtocol failMsg;

	public LoginFailEvent(InkeProtocol failMsg) {
		this.failMsg = failMsg;
	}
}
