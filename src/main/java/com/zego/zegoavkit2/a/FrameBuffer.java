/*
 * Holds one frame: its data and extra data, size, flags, offset and whether it is complete.
 */
package com.zego.zegoavkit2.a;

import java.nio.ByteBuffer;

public class FrameBuffer {
    public ByteBuffer data;
    public ByteBuffer extraData;
    public int width;
    public int height;
    public int flags = 0;
    public int offset = 0;

    public boolean complete = false;
}
