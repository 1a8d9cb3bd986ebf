/*
 * Decoded form of a subscribe reply body. It mirrors the SubscribeParams layout but starts with a
 * UInt16 stat where the request has the action, followed by length-prefixed domain, group, topic
 * and liveid. parse reads the fields strictly in that order, and each string takes exactly the
 * byte count of the length just read before it.
 */
package com.ralmevia.common.connection.core.handler.subscribe;

import com.ralmevia.common.connection.core.primitives.UInt16;
import com.ralmevia.common.connection.core.utils.Strings;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * 订阅响应
 */
public final class SubscribeResponse {
    public UInt16 stat;

    public UInt16 domain_len;
    public String domain;

    public UInt16 group_len;
    public String group;

    public UInt16 topic_len;
    public String topic;

    public UInt16 liveid_len;
    public String liveid;

    @Override
    public String toString() {
        return "SubscribeResponse{" +
                "stat=" + stat +
                ", domain_len=" + domain_len +
                ", domain='" + domain + '\'' +
                ", group_len=" + group_len +
                ", group='" + group + '\'' +
                ", topic_len=" + topic_len +
                ", topic='" + topic + '\'' +
                ", liveid_len=" + liveid_len +
                ", liveid='" + liveid + '\'' +
                '}';
    }

    static SubscribeResponse parse(byte[] data) {
        SubscribeResponse response = new SubscribeResponse();
        // The reads go through a copy, so the reader index moves on the copy and the caller's byte
        // array is left unchanged.
        ByteBuf buffer = Unpooled.copiedBuffer(data);

        response.stat = UInt16.readFromByteBuf(buffer);

        response.domain_len = UInt16.readFromByteBuf(buffer);
        response.domain = readString(buffer, response.domain_len);

        response.group_len = UInt16.readFromByteBuf(buffer);
        response.group = readString(buffer, response.group_len);

        response.topic_len = UInt16.readFromByteBuf(buffer);
        response.topic = readString(buffer, response.topic_len);

        response.liveid_len = UInt16.readFromByteBuf(buffer);
        response.liveid = readString(buffer, response.liveid_len);
        return response;
    }

    /**
     * Reads exactly len bytes. A zero length consumes nothing.
     */
    private static String readString(ByteBuf byteBuf, UInt16 len) {
        ByteBuf buffer = Unpooled.buffer(len.intValue());
        // readBytes(ByteBuf) fills the destination up to its capacity, which is len, and throws
        // IndexOutOfBoundsException if the source has fewer bytes left.
        byteBuf.readBytes(buffer);
        byte[] array = buffer.array();
        buffer.release();

        return Strings.getString(array);
    }
}
