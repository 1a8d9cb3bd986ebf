/*
 * Named header values for messages: protocol versions, basic option flags, command codes and
 * response codes, all built through UInt8.of and UInt16.of. Non-zero UInt16 constants are distinct
 * objects from values read off the wire, so received fields must be compared with equals, not ==.
 */
package com.ralmevia.common.connection.core.protocol;

import com.ralmevia.common.connection.core.primitives.UInt16;
import com.ralmevia.common.connection.core.primitives.UInt8;

public class InkeProtocolConstants {

    public static final class Version {

        public static final UInt16 V_1 = UInt16.of(0x100);

        public static final UInt16 V_2 = UInt16.of(2);
    }

    public static final class Basic {

        /**
         * Both Basic values come from the UInt8 cache, so they are the same objects as UInt8.of(0)
         * and UInt8.of(1).
         */
        public static final UInt8 NORMAL = UInt8.of(0);

        public static final UInt8 SINGLE_PUSH_RESPONSE = UInt8.of(1);
    }

    public static final class Cmd {

        public static final UInt16 HAND_SHAKE_USER_CONNECTION = UInt16.of(0x4003);

        public static final UInt16 HAND_SHAKE_BROADCAST_CONNECTION = UInt16.of(0x4C03);

        public static final UInt16 LOGIN = UInt16.of(0x4004);

        public static final UInt16 HEART_BEAT_USER_CONNECTION = UInt16.of(0x4002);

        public static final UInt16 HEART_BEAT_BROADCAST_CONNECTION = UInt16.of(0x4C05);

        public static final UInt16 SUBSCRIBE_ROOM_BROADCAST = UInt16.of(0x4C04);

        public static final UInt16 PUSH = UInt16.of(0x4005);

        public static final UInt16 SINGLE_PUSH = UInt16.of(0xB001);

        public static final UInt16 RESPONSE_PUSH = UInt16.of(0x4006);

        public static final UInt16 SYNC_PUSH = UInt16.of(0x4007);

        public static final UInt16 PING = UInt16.of(0x4000);

        public static final UInt16 BROADCAST_FROM_SERVER = UInt16.of(0xB002);
    }

    public static final class ResCode {

        /**
         * REQUEST_RESPONSE and SUCCESS are both zero and the same shared instance, so a received
         * rescode of zero matches both.
         */
        public static final UInt16 REQUEST_RESPONSE = UInt16.of(0);

        public static final UInt16 SUCCESS = UInt16.of(0);

        public static final UInt16 RE_HANDSHAKE = UInt16.of(0x71);

        public static final UInt16 RE_LOGIN = UInt16.of(0x72);

        public static final UInt16 RC4_KEY_EXPIRED = UInt16.of(0x73);

        public static final UInt16 RSA_KEY_EXPIRED = UInt16.of(0x74);

        public static final UInt16 BROKE_CONNECTION = UInt16.of(0x75);

    }
}
