package com.ralmevia.common.connection.core.handler;

import com.ralmevia.common.connection.core.primitives.UInt16;
import com.quavatro.ingkee.base.utils.ProguardKeep;

/**
 * Immutable record of the seq, cmd and result code of a message whose acknowledgement wait timed
 * out.
 */
public class WaitAckTimeOutEvent implements ProguardKeep {
    public final UInt16 seq;
    public final UInt16 cmd;
    public final UInt16 resCode;

    public WaitAckTimeOutEvent(UInt16 seq, UInt16 cmd, UInt16 resCode) {
        this.seq = seq;
        this.cmd = cmd;
        this.resCode = resCode;
    }
}
