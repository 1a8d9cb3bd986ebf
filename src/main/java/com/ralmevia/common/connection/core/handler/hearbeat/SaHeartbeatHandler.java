/*
 * Builds the broadcast-connection heartbeat: a version-2, normal-basic request with a fresh
 * sequence number, the handler's uid and an empty body.
 */
package com.ralmevia.common.connection.core.handler.hearbeat;

import android.support.annotation.NonNull;

import com.ralmevia.common.connection.core.SeqGenerator;
import com.ralmevia.common.connection.core.primitives.UInt16;
import com.ralmevia.common.connection.core.primitives.UInt32;
import com.ralmevia.common.connection.core.protocol.InkeProtocol;
import com.ralmevia.common.connection.core.protocol.InkeProtocolConstants;

public class SaHeartbeatHandler extends HeartBeatHandler {

    public SaHeartbeatHandler(@NonNull UInt32 uid, int periodInSeconds) {
        super(uid, periodInSeconds);
    }

    @Override
    protected InkeProtocol buildHeartBeatMsg(UInt32 uid) {
        InkeProtocol protocol = new InkeProtocol();
        protocol.basic = InkeProtocolConstants.Basic.NORMAL;
        protocol.version = InkeProtocolConstants.Version.V_2;
        protocol.cmd = InkeProtocolConstants.Cmd.HEART_BEAT_BROADCAST_CONNECTION;
        // A new seq is drawn on every tick from the shared SeqGenerator, which also numbers the
        // user-connection heartbeats.
        protocol.seq = SeqGenerator.genSeq();
        protocol.uid = uid;
        protocol.rescode = InkeProtocolConstants.ResCode.REQUEST_RESPONSE;
        // This matches EMPTY_BODY, although the encoder recomputes bodyLength from body.length
        // anyway.
        protocol.bodyLength = UInt16.of(0);
        protocol.body = InkeProtocol.EMPTY_BODY;
        return protocol;
    }

}
