/*
 * Immutable unsigned 8-bit value held in a signed byte. of validates 0..255, intValue masks the
 * byte back to its unsigned value, and the ByteBuf methods move it as one byte.
 */
package com.ralmevia.common.connection.core.primitives;

import com.quavatro.ingkee.base.utils.guava.Preconditions;

import io.netty.buffer.ByteBuf;

public final class UInt8 {

    public static final int SIZE = 1;

    /**
     * min = 0 <p/>
     */
    public static final int UINT8_MAX = 0xFF;

    /**
     * Shared instances for 0, 1 and 2, indexed by value, so of returns the same object for these
     * and a new one for any other value.
     */
    private static final UInt8[] CACHE =
            new UInt8[]{new UInt8((byte) 0), new UInt8((byte) 1), new UInt8((byte) 2),};


    private final byte value;


    private UInt8(byte value) {
        this.value = value;
    }


    public static UInt8 of(int value) {
        if (value < 3 && value >= 0) {
            return CACHE[value];
        }
        Preconditions.checkArgument((value & UINT8_MAX) == value);
        // The byte cast keeps the low 8 bits, so 200 is stored as -56, and intValue returns -56 &
        // 0xFF = 200.
        return new UInt8((byte) (((byte) value) & UINT8_MAX));
    }


    public int intValue() {
        return value & UINT8_MAX;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        UInt8 uInt8 = (UInt8) o;

        if (value != uInt8.value) {
            return false;
        }

        return true;
    }


    @Override
    public int hashCode() {
        // Hashes the signed byte, so 200 hashes to -56.
        return value;
    }


    @Override
    public String toString() {
        return "UInt8{" + value + '}';
    }


    public void writeToByteBuf(ByteBuf out) {
        out.writeByte(this.value);
    }


    public static UInt8 readFromByteBuf(ByteBuf out) {
        return UInt8.of(out.readUnsignedByte());
    }

}
