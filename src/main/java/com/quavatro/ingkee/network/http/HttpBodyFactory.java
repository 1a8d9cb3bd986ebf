/*
 * Turns a parameter map into an OkHttp RequestBody in one of several shapes. It can send the whole
 * map as JSON tagged as text or as JSON, a single byte[] or String value as plain text, or a
 * multipart form. It can also send the first File value as a raw body, or a single value
 * serialized alone as JSON. Size checks enforce how many entries each shape accepts.
 */
package com.quavatro.ingkee.network.http;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class HttpBodyFactory {
    private static final String TAG = "MapParamsConverter";

    public static RequestBody mapToPlainJsonBody(Map<String, Object> params) {
        String jsonResult = "";
        Gson gson = new GsonBuilder().create();
        // An empty map gives an empty body rather than an empty JSON object.
        if (params.size() > 0) {
            jsonResult = gson.toJson(params);
        }
        return RequestBody.create(HttpRequestFactory.MEDIA_TYPE_TEXT, jsonResult);
    }

    public static RequestBody mapToByteBody(Map<String, Object> params) {
        byte[] bytes = new byte[0];
        Iterator<String> iterator = params.keySet().iterator();
        // Maps with more than one entry are rejected, and an empty map sends zero bytes. The one
        // value must be a byte[], or the cast throws ClassCastException.
        if (params.size() > 1) {
            throw new IllegalArgumentException("byteParam只能存在唯一一个byte[]参数");
        }
        while (iterator.hasNext()) {
            bytes = (byte[]) params.get(iterator.next());
        }
        return RequestBody.create(HttpRequestFactory.MEDIA_TYPE_TEXT, bytes);
    }

    public static RequestBody mapToStringBody(Map<String, Object> params) {
        String content = "";
        Iterator<String> iterator = params.keySet().iterator();
        // Same rule as mapToByteBody: at most one entry, and its value must be a String. An empty
        // map sends an empty string.
        if (params.size() > 1) {
            throw new IllegalArgumentException("byteParam只能存在唯一一个String参数");
        }
        while (iterator.hasNext()) {
            content = (String) params.get(iterator.next());
        }
        return RequestBody.create(HttpRequestFactory.MEDIA_TYPE_TEXT, content);
    }

    public static RequestBody mapToMultipartBody(Map<String, Object> params) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params == null || params.size() == 0) {
            return builder.build();
        }

        for (Map.Entry<String, Object> param : params.entrySet()) {
            String key = param.getKey();
            Object value = param.getValue();
            // A File becomes a file part named after the file, with no media type. Any other value
            // is sent as its toString() text, so a null value throws NullPointerException.
            if (value instanceof File) {
                File file = (File) value;
                builder.addFormDataPart(key, file.getName(), RequestBody.create((MediaType) null, file));
            } else {
                builder.addFormDataPart(param.getKey(), value.toString());
            }
        }
        return builder.build();
    }


    public static RequestBody mapToFileBody(Map<String, Object> params) {
        if (params != null) {
            // Only the first File in the map's iteration order is sent and other entries are
            // ignored. A null map, or one without a File value, reaches the throw.
            for (Map.Entry<String, Object> param : params.entrySet()) {
                Object value = param.getValue();
                if (value instanceof File) {
                    return RequestBody.create((MediaType) null, (File) value);
                }
            }
        }
        throw new IllegalArgumentException("必须有File参数");
    }

    public static RequestBody mapToJsonBody(Map<String, Object> params) {
        String jsonResult = "";

        Gson gson = new GsonBuilder().create();

        // Same as mapToPlainJsonBody except that the body is tagged with the JSON media type.
        if (params.size() > 0) {
            jsonResult = gson.toJson(params);
        }

        return RequestBody.create(HttpRequestFactory.MEDIA_TYPE_JSON, jsonResult);
    }

    public static RequestBody singleValueToJsonBody(Map<String, Object> params) {

        String jsonParams = "";

        Gson gson = new GsonBuilder().create();

        // Exactly one entry is required, and only its value is serialized. For example, a map
        // {"ids": [1,2]} sends [1,2] and drops the key.
        if (params.size() != 1) {
            throw new IllegalStateException("JsonArrayRequest 只能有且必须有一个参数");
        }

        for (Object value : params.values()) {
            jsonParams = gson.toJson(value);
        }

        return RequestBody.create(HttpRequestFactory.MEDIA_TYPE_JSON, jsonParams);
    }
}
