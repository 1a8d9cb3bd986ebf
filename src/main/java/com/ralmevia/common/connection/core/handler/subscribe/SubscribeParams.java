/*
 * Holds the four strings of a subscribe request and serialises them, with an action code, into a
 * binary body. The layout is the UInt16 action, then for domain, group, topic and liveid in turn a
 * UInt16 byte length followed by those bytes. build fills liveid and derives topic from it, while
 * domain and group keep their fixed defaults.
 */
package com.ralmevia.common.connection.core.handler.subscribe;

import com.ralmevia.common.connection.core.primitives.UInt16;
import com.ralmevia.common.connection.core.utils.Strings;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * 订阅消息
 */
public final class SubscribeParams {
    private String domain = "domain";
    private String group = "group";
    private String topic = "";
    private String liveid;

    public static SubscribeParams build(String liveId) {
        SubscribeParams params = new SubscribeParams();

        params.liveid = liveId;
        // For example liveId "12345" gives "topic_45", and "7" gives "topic_7".
        params.topic = "topic_" + getLast2Char(liveId);

        return params;
    }

    private static String getLast2Char(String liveId) {
        // A null liveId fails here with a NullPointerException.
        int length = liveId.length();
        // Ids of two characters or fewer are used whole rather than trimmed.
        if (length <= 2) {
            return liveId;
        }
        return liveId.substring(length - 2, length);
    }

    static byte[] transParams(UInt16 action, SubscribeParams params) {
        byte[] domain_bytes = Strings.getBytes(params.domain);
        UInt16 domain_len = UInt16.of(domain_bytes.length);
        byte[] group_bytes = Strings.getBytes(params.group);
        UInt16 group_len = UInt16.of(group_bytes.length);
        byte[] topic_bytes = Strings.getBytes(params.topic);
        UInt16 topic_len = UInt16.of(topic_bytes.length);
        byte[] liveid_bytes = Strings.getBytes(params.liveid);
        UInt16 liveid_len = UInt16.of(liveid_bytes.length);

        // 10 bytes for the action and the four length fields
        ByteBuf buffer = Unpooled.buffer(
                domain_len.intValue() + 10 + group_len.intValue() + topic_len.intValue() + liveid_len.intValue());

        // The write order must match what the server expects: action first, then each length
        // directly before its bytes.
        action.writeToByteBuf(buffer);
        domain_len.writeToByteBuf(buffer);
        buffer.writeBytes(domain_bytes);
        group_len.writeToByteBuf(buffer);
        buffer.writeBytes(group_bytes);
        topic_len.writeToByteBuf(buffer);
        buffer.writeBytes(topic_bytes);
        liveid_len.writeToByteBuf(buffer);
        buffer.writeBytes(liveid_bytes);

        // array() returns the whole backing array, whose length is the initial capacity, so it
        // holds exactly the bytes written with no unused tail.
        byte[] array = buffer.array();
        buffer.release();
        return array;
    }

    @Override
    public String toString() {
        return "SubscribeParams{" +
                "domain='" + domain + '\'' +
                ", group='" + group + '\'' +
                ", topic='" + topic + '\'' +
                ", liveid='" + liveid + '\'' +
                '}';
    }
}
