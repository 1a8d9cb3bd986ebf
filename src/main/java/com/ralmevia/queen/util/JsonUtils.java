/*
 * Serialization goes through the base library's JsonUtils, while parsing calls fastjson's
 * JSON.parseObject directly; fromJson is marked nullable, so callers check its result.
 */
package com.ralmevia.queen.util;

import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;

public class JsonUtils {

    public static String toJson(Object obj) {
        return com.quavatro.ingkee.base.utils.json.JsonUtils.toJson(obj);
    }

    @Nullable
    public static <T> T fromJson(String json, Class<T> classOfT) {
        return JSON.parseObject(json, classOfT);
    }
}
