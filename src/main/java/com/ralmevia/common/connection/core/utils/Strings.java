/*
 * Helpers for converting between strings and UTF-8 bytes and for building org.json objects from
 * text or maps.
 */
package com.ralmevia.common.connection.core.utils;

import android.support.annotation.RestrictTo;

import java.nio.charset.Charset;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class Strings {

    /**
     * Resolved once and reused for both directions of conversion.
     */
    private static final Charset UTF_8 = Charset.forName("UTF-8");


    private Strings() {
    }


    public static byte[] getBytes(String value) {
        // A null value throws NullPointerException.
        return value.getBytes(UTF_8);
    }


    public static String getString(byte[] buf) {
        return new String(buf, UTF_8);
    }


    public static JSONObject toJsonObject(String value) {
        try {
            return new JSONObject(value);
        } catch (JSONException e) {
            // Turns malformed JSON such as "abc" into an unchecked RuntimeException, so callers
            // need no try block.
            throw new RuntimeException("impossible", e);
        }
    }


    public static <K, V> JSONObject toJsonObject(Map<K, V> map) {
        return new JSONObject(map);
    }
}
