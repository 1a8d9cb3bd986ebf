/*
 * Holds shared constants: numeric publish result and state codes, and the string keys and strings
 * used with them.
 */
package com.zego.zegoavkit2;

public class ZegoConstants {
    /**
     * Result codes: 0 is success, 1 a generic failure, and 5101 and 5102 the RTMP error and
     * timeout.
     */
    public static final class PublishCode {
        public static final int SUCCESS = 0;
        public static final int FAILED = 1;
        public static final int RTMP_ERROR = 5101;
        public static final int RTMP_TIMEOUT = 5102;
    }

    public static final class StateCode {
        public static final int IDLE = 0;
        public static final int ACTIVE = 1;
    }

    public static final String emptyString = "";

    public static final String spaceString = " ";

    /**
     * Each key below is a fixed string name; a typo in its use would simply find nothing.
     */
    public static final String streamIdKey = "streamID";

    public static final String mixStreamIdKey = "mixStreamID";

    public static final String rtmpListKey = "rtmpList";

    public static final String flvListKey = "flvList";

    public static final String hlsListKey = "hlsList";

    public static final String publishCustomTargetKey = "publish_custom_target";
}
