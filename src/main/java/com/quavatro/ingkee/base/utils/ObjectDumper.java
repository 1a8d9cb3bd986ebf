package com.quavatro.ingkee.base.utils;

import com.quavatro.ingkee.base.utils.json.JsonUtils;

/**
 * Renders an object's fields as text for logs.
 */
public class ObjectDumper {

    private ObjectDumper() {
    }

    public static String dump(Object obj) {
        // Gives e.g. User{"id":1}: the simple class name followed by Gson's JSON of the fields.
        return obj == null ? "null" : obj.getClass().getSimpleName() + JsonUtils.toJson(obj);
    }
}
