/*
 * Callback for a send's outcome: rejection, completed write, or receiver acknowledgement.
 */
package com.ralmevia.common.connection.core;

import com.ralmevia.common.connection.core.protocol.InkeProtocol;

public interface SendListener {
    void onReject();

    void onSendComplete();

    void onReceiverAck(final InkeProtocol ack);
}
