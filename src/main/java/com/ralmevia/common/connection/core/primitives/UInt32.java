/*
 * Immutable unsigned 32-bit value kept in a signed int, so values above Integer.MAX_VALUE are
 * stored as negative numbers. of checks the range and shares ZERO, longValue restores the unsigned
 * number, and the ByteBuf methods move it as four bytes.
 */
package com.ralmevia.common.connection.core.primitives;

import com.quavatro.ingkee.base.utils.guava.Preconditions;

import io.netty.buffer.ByteBuf;

public final class UInt32 {

    /**
     * min = 0 <p/>
     */
    public static final long UINT32_MAX = 0xFFFFFFFFL;
    private static final UInt32 ZERO = new UInt32(0);

    public final int rawValue;

    public static UInt32 of(long value) {
        if (value == 0) {
            return ZERO;
        }
        Preconditions.checkArgument((value & UINT32_MAX) == value);
        // Only the low 32 bits survive: 0xFFFFFFFFL is stored as -1, and longValue masks it back
        // to 4294967295.
        return new UInt32((int) (((int) value) & UINT32_MAX));
    }


    private UInt32(int rawValue) {
        this.rawValue = rawValue;
    }


    public long longValue() {
        return rawValue & UINT32_MAX;
    }


    public void writeToByteBuf(ByteBuf out) {
        out.writeInt(this.rawValue);
    }


    public static UInt32 readFromByteBuf(ByteBuf in) {
        return UInt32.of(in.readUnsignedInt());
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        UInt32 uInt32 = (UInt32) o;

        if (rawValue != uInt32.rawValue) {
            return false;
        }

        return true;
    }


    @Override
    public int hashCode() {
        return rawValue;
    }


    @Override
    public String toString() {
        // Prints the signed raw int, so 4294967295 appears as -1.
        return "UInt32{" + rawValue + '}';
    }
}
