package com.quavatro.meelivevideo;

/**
 * SDK-wide settings; mLogPath is the folder the SDK writes its logs to.
 */
public class VideoManager {

    /**
     * Null turns off LogcatHelper's file; it is read again for every log line.
     */
    public static String mLogPath;
}
