/*
 * Builds the user-connection heartbeat, which matches the broadcast one except for version 1 and
 * the user-connection heartbeat cmd.
 */
package com.ralmevia.common.connection.core.handler.hearbeat;

import android.support.annotation.NonNull;

import com.ralmevia.common.connection.core.SeqGenerator;
import com.ralmevia.common.connection.core.primitives.UInt16;
import com.ralmevia.common.connection.core.primitives.UInt32;
import com.ralmevia.common.connection.core.protocol.InkeProtocol;
import com.ralmevia.common.connection.core.protocol.InkeProtocolConstants;

public class UaHeartbeatHandler extends HeartBeatHandler {
    public UaHeartbeatHandler(@NonNull UInt32 uid, int periodInSeconds) {
        super(uid, periodInSeconds);
    }

    @Override
    protected InkeProtocol buildHeartBeatMsg(UInt32 uid) {
        InkeProtocol protocol = new InkeProtocol();
        protocol.basic = InkeProtocolConstants.Basic.NORMAL;
        protocol.version = InkeProtocolConstants.Version.V_1;
        protocol.cmd = InkeProtocolConstants.Cmd.HEART_BEAT_USER_CONNECTION;
        // Because seq comes from the process-wide SeqGenerator, consecutive heartbeats skip
        // numbers whenever other callers draw from it in between.
        protocol.seq = SeqGenerator.genSeq();
        protocol.uid = uid;
        protocol.rescode = InkeProtocolConstants.ResCode.REQUEST_RESPONSE;
        // Kept consistent with the empty body, even though the encoder overwrites bodyLength from
        // body.length.
        protocol.bodyLength = UInt16.of(0);
        protocol.body = InkeProtocol.EMPTY_BODY;
        return protocol;
    }
}
