/*
 * Converts objects to JSON text with one Gson instance and back to a given Type.
 */
package com.quavatro.ingkee.base.utils.pickle.impl;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Serializes objects to JSON text and back.
 */
public class DefaultSerializer {

    private final Gson mGson = new Gson();

    public String serialize(Object value) {
        return mGson.toJson(value);
    }

    /**
     * Malformed JSON yields null rather than an exception, so Pickle.get treats unreadable text
     * like a missing key.
     */
    public <T> T deserialize(String text, Type type) {
        try {
            return mGson.fromJson(text, type);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
