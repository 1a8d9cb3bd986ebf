/*
 * Wraps a response string with a timestamp for storage and unwraps it again: buildCache puts the
 * current time under TIME_KEY and the string under RESULT_KEY in one JSON object, and parseCache
 * reads both back into an HttpResult.
 */
package com.quavatro.ingkee.network.http;

import android.text.TextUtils;

import org.json.JSONObject;

public class CacheJsonHelper {

    private static final String TIME_KEY = "time";
    private static final String RESULT_KEY = "resultJsonStr";

    /**
     * 从读取的缓存中解析出时间和结果字符串
     */
    public static HttpResult parseCache(String cacheStr) {
        // Missing keys fall back to the current time and an empty string. A parse error keeps
        // these defaults because the exception is only logged, so bad input gives an empty,
        // freshly stamped result.
        long cacheTime = System.currentTimeMillis();
        String cacheJsonStr = "";
        if (!TextUtils.isEmpty(cacheStr)) {
            try {
                JSONObject json = new JSONObject(cacheStr);
                cacheTime = json.optLong(TIME_KEY, System.currentTimeMillis());
                cacheJsonStr = json.optString(RESULT_KEY, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return new HttpResult(cacheJsonStr, cacheTime);
    }

    /**
     * 从result 构建到缓存的String字符串
     */
    public static String buildCache(String resultStr) {
        JSONObject json = new JSONObject();
        try {
            json.put(TIME_KEY, System.currentTimeMillis());
            json.put(RESULT_KEY, resultStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
