/*
 * Immutable user event that BroadcastHandler fires when a broadcast body cannot be decompressed,
 * holding the message and the thrown exception.
 */
package com.ralmevia.common.connection.core.handler.sa;

import com.ralmevia.common.connection.core.protocol.InkeProtocol;
import com.quavatro.ingkee.base.utils.ProguardKeep;

public class SaMsgParseFailEvent implements ProguardKeep {
    public final InkeProtocol msg;
    public final Throwable cause;

    public SaMsgParseFailEvent(InkeProtocol msg, Throwable cause) {
        this.msg = msg;
        this.cause = cause;
    }
}
