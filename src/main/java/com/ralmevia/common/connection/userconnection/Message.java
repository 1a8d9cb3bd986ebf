/*
 * Holds one outgoing payload (JSON text, command, retry flag and key) and a process-wide table of
 * retry flags keyed by message key. The sender sets a key's flag before sending and checks it
 * before each resend, and cancelRetry turns it off so pending resends stop. The static methods are
 * synchronized on the class, so every access to the table is serialized.
 */
package com.ralmevia.common.connection.userconnection;

import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;

import com.ralmevia.common.connection.core.primitives.UInt16;

import java.util.Map;

/**
 * A Message which can be transmit over the {@link UserConnection}
 */
public class Message {

    private static final Map<String, Boolean> retryFlagMaps = new ArrayMap<>();
    public String data;
    public UInt16 cmd;
    public boolean shouldRetry;
    public String uniqueKey;

    public Message(String data, UInt16 cmd, boolean shouldRetry, String uniqueKey) {
        this.data = data;
        this.cmd = cmd;
        this.shouldRetry = shouldRetry;
        this.uniqueKey = uniqueKey;
    }

    public static synchronized void cancelRetry(@NonNull String key) {
        retryFlagMaps.put(key, false);
    }

    static synchronized boolean shouldRetry(@NonNull String key) {
        // A key that was never marked counts as no retry. The containsKey check keeps get from
        // unboxing a missing value, and entries are only ever flipped, never removed.
        return retryFlagMaps.containsKey(key) && retryFlagMaps.get(key);
    }

    static synchronized void setRetryMark(@NonNull String key) {
        retryFlagMaps.put(key, true);
    }

    @Override
    public String toString() {
        return "Message{" + "data='" + data + '\'' + ", cmd=" + cmd + ", shouldRetry=" + shouldRetry + ", uniqueKey='" + uniqueKey + '\'' + '}';
    }

}
