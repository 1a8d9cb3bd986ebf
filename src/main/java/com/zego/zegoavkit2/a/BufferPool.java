/*
 * Holds four buffer slots with their sizes, plus a count and an index for walking them.
 */
package com.zego.zegoavkit2.a;

import java.nio.ByteBuffer;

public class BufferPool {
    public ByteBuffer[] buffers = new ByteBuffer[4];
    public int[] sizes = new int[4];
    public int count;
    public int index;
}
