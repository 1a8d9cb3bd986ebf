/*
 * Immutable unsigned 16-bit value for protocol header fields. of validates the value and builds
 * it, the ByteBuf methods move it as two bytes, and the Parcelable methods carry the stored int
 * through an Android Parcel. Zero is one shared ZERO instance and each other call to of builds a
 * new object, so values are compared with equals, which matches on the stored int.
 */
package com.ralmevia.common.connection.core.primitives;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatro.ingkee.base.utils.guava.Preconditions;

import io.netty.buffer.ByteBuf;

public final class UInt16 implements Parcelable{

    public static final int SIZE = 2;

    /**
     * min  = 0
     */
    public static final int UINT16_MAX = 0xFFFF;
    private static final UInt16 ZERO = new UInt16(0);

    private final int value;

    public static UInt16 of(int value) {
        if (value == 0) {
            return ZERO;
        }
        // Rejects anything outside 0..65535, since -1 or 0x10000 change under the mask. The short
        // cast followed by the mask gives back the same number: 0xB001 becomes -20479 and returns
        // to 0xB001.
        Preconditions.checkArgument((value & UINT16_MAX) == value, "value = " + value);
        return new UInt16(((short) value) & UINT16_MAX);
    }


    private UInt16(int value) {
        this.value = value;
    }


    public int intValue() {
        return value & UINT16_MAX;
    }


    public void writeToByteBuf(ByteBuf out) {
        out.writeShort(value);
    }


    public static UInt16 readFromByteBuf(ByteBuf out) {
        // readUnsignedShort yields 0..65535, so the range check in of always passes here.
        return UInt16.of(out.readUnsignedShort());
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        UInt16 uInt16 = (UInt16) o;

        if (value != uInt16.value) {
            return false;
        }

        return true;
    }


    @Override
    public int hashCode() {
        return value;
    }


    @Override
    public String toString() {
        return "UInt16{" +
                "0x" + Integer.toHexString(value) + "}";
    }

    public static final Creator<UInt16> CREATOR = new Creator<UInt16>() {
        @Override
        public UInt16 createFromParcel(Parcel source) {
            return new UInt16(source);
        }

        @Override
        public UInt16[] newArray(int size) {
            return new UInt16[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.value);
    }

    protected UInt16(Parcel in) {
        this.value = in.readInt();
    }
}
