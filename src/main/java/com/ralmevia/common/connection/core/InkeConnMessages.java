/*
 * Builds outgoing long-connection payloads and unpacks incoming ones with org.json. Outbound text
 * is a JSON object with "uid" and "bus_buf", optionally turned into bytes through
 * Strings.getBytes. Inbound InkeProtocol text is parsed, and its "bus_buf" value is returned as an
 * array or a string. The other helpers parse or index JSON and return null on a JSONException
 * instead of throwing.
 */
package com.ralmevia.common.connection.core;

import android.support.annotation.Nullable;

import com.ralmevia.common.connection.core.primitives.UInt32;
import com.ralmevia.common.connection.core.protocol.InkeProtocol;
import com.ralmevia.common.connection.core.utils.Strings;
import com.quavatro.ingkee.base.utils.log.AppLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * InkeConnMessages  长链接消息
 * </p>
 */
public class InkeConnMessages {
    private InkeConnMessages() {
    }

    public static String newOutboundMessage(int uid, Object busBuf) {
        return newOutboundMessage(UInt32.of(uid), busBuf);
    }

    public static String newOutboundMessage(UInt32 uid, Object busBuf) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The unsigned value is narrowed to int, so uids above 2147483647 wrap to negatives;
            // for example, 4294967295 becomes -1.
            jsonObject.put("uid", (int)uid.longValue());
            jsonObject.put("bus_buf", busBuf);
            return jsonObject.toString();
        } catch (JSONException e) {
            // A JSONException from put is rethrown unchecked, so this method never returns null.
            throw new RuntimeException("impossible", e);
        }
    }

    public static byte[] newOutboundMessageInBytes(UInt32 uid, Object busBuf) {
        return Strings.getBytes(newOutboundMessage(uid, busBuf));
    }

    public static JSONArray parseInBoundMessageInJsonArray(InkeProtocol message) {
        try {
            JSONObject jsonObject = new JSONObject(message.text);
            // Logs a warning and returns null when the text is not a JSON object, or when
            // "bus_buf" is missing or not an array.
            return jsonObject.getJSONArray("bus_buf");
        } catch (JSONException e) {
            AppLogger.warn(true, "从长链接消息中解析业务消息出错", message.text, message, e);
            return null;
        }
    }

    private static String parseInBoundMessageInString(String text) {
        try {
            JSONObject jsonObject = new JSONObject(text);
            // getString coerces non-string values, so an array or object under "bus_buf" comes
            // back as its JSON text. A missing key logs an error and yields null.
            return jsonObject.getString("bus_buf");
        } catch (JSONException e) {
            AppLogger.error(true, "从长链接消息中解析业务消息出错", text, e);
            return null;
        }
    }

    public static String parseInBoundMessageInString(InkeProtocol message) {
        if (message == null) {
            return null;
        }
        return parseInBoundMessageInString(message.text);
    }

    /**
     * 把消息文本parse 成Json Object
     */
    @Nullable
    public static JSONObject asJsonObject(String message) {
        try {
            return new JSONObject(message);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * 把消息文本parse 成Json Object Array
     */
    @Nullable
    public static JSONArray asJsonArray(String message) {
        try {
            return new JSONArray(message);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * 从Json Object Array获取json元素
     */
    @Nullable
    public static JSONObject get(JSONArray jsonArray, int index) {
        try {
            // Both an out-of-range index and a non-object element give null.
            return jsonArray.getJSONObject(index);
        } catch (JSONException e) {
            return null;
        }
    }
}
