/*
 * Mutable in-memory form of one protocol message: a fixed 20-byte header built from the typed
 * unsigned values, followed by a body of bodyLength bytes. Fields are public and preset to
 * defaults, and callers set them directly. validate checks the mark and that body and bodyLength
 * agree, and length gives the full size on the wire.
 */
package com.ralmevia.common.connection.core.protocol;

import com.ralmevia.common.connection.core.primitives.UInt16;
import com.ralmevia.common.connection.core.primitives.UInt32;
import com.ralmevia.common.connection.core.primitives.UInt8;
import com.quavatro.ingkee.base.utils.guava.Preconditions;

import java.util.Arrays;

/**
 * <p/>
 *         +------+-----------+-----------+------+-----+------+--------+---------+-----------+
 * head    |标识位| 协议版本  | 基础选项  |  cmd | seq | uid  | session| rescode | body size |
 *         +------+-----------+-----------+------+-----+------+--------+---------+-----------+
 * length   1B         2B          1B       2B     2B    4B       4B      2B         2B
 * <p/>
 * body    $(body size) Byte
 */
public final class InkeProtocol {
    public static final UInt8 MARK = UInt8.of(9);

    /**
     * Sum of the header widths in the table: 1+2+1+2+2+4+4+2+2 bytes.
     */
    public static final int HEAD_LENGTH = 20;

    /**
     * Offset of the two-byte body size, the last field of the header: 20 - 2 = 18.
     */
    public static final int LENGTH_FIELD_START = 18;

    public static final int LENGTH_FIELD_WIDTH = UInt16.SIZE;

    public static final int MAX_LENGTH = 1024 * 1024;

    public UInt8 mark = MARK;

    public UInt16 version = InkeProtocolConstants.Version.V_2;

    public UInt8 basic = InkeProtocolConstants.Basic.NORMAL;

    public UInt16 cmd = InkeProtocolConstants.Cmd.HAND_SHAKE_USER_CONNECTION;

    public UInt16 seq = UInt16.of(0);

    public UInt32 uid = UInt32.of(0);

    public UInt32 session = UInt32.of(40000);

    public UInt16 rescode = UInt16.of(0);

    public UInt16 bodyLength = UInt16.of(0);

    /**
     * Shared zero-length array. EMPTY_BODY is static, so it is set before any instance exists even
     * though it is declared below.
     */
    public byte[] body = EMPTY_BODY;

    public String text = "";

    public static final byte[] EMPTY_BODY = new byte[0];


    public void validate() {
        Preconditions.checkState(MARK.equals(this.mark));
        Preconditions.checkState(this.bodyLength.intValue() >= 0);
        // Callers must update body and bodyLength together; a 5-byte body needs bodyLength
        // UInt16.of(5).
        Preconditions.checkState(this.body.length == this.bodyLength.intValue());
    }


    public int length() {
        // A bodyLength of 5 gives 25, and the largest result is 65535 + 20 = 65555.
        return this.bodyLength.intValue() + HEAD_LENGTH;
    }


    @Override
    public String toString() {
        return "InkeProtocolMessage{" +
                "mark=" + mark +
                ", seq=" + seq +
                ", cmd=" + cmd +
                ", uid=" + uid +
                ", text=" + text +
                ", bodyLength=" + bodyLength +
                ", rescode=" + rescode +
                ", version=" + version +
                ", basic=" + basic +
                ", session=" + session +
                ", body=" + Arrays.toString(body) +
                '}';
    }


}
