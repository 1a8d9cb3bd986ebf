/*
 * Describes one video frame: its format, size, position, timestamp, rotation, flip mode and
 * buffer.
 */
package com.zego.zegoavkit2.a;

import java.nio.ByteBuffer;

public class FrameMeta {
    /**
     * Two option codes named after their own values.
     */
    public static final class FrameOption {
        public static final int OPTION_4097 = 4097;
        public static final int OPTION_4099 = 4099;
    }

    public int format;
    public int w;
    public int h;
    public int x;
    public int y;
    public double timestamp;
    public ByteBuffer buffer;
    public int rotation;
    public int flipMode;
}
