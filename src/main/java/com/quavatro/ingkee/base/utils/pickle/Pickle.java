package com.quavatro.ingkee.base.utils.pickle;

import com.quavatro.ingkee.base.utils.pickle.impl.DefaultSerializer;
import com.quavatro.ingkee.base.utils.pickle.impl.FileCache;

import java.lang.reflect.Type;

/**
 * Persists objects by key: serialized to text and kept in a file cache.
 */
public class Pickle {

    private final FileCache mCache;
    private final DefaultSerializer mSerializer;

    Pickle(FileCache cache, DefaultSerializer serializer) {
        mCache = cache;
        mSerializer = serializer;
    }

    /**
     * Overwrites any earlier value for the key. A failed file write is dropped inside the cache,
     * so the caller never sees an error.
     */
    public void put(String key, Object value) {
        mCache.write(key, mSerializer.serialize(value));
    }

    /**
     * The stored value as the given type, or null when nothing (readable) is stored.
     */
    public <T> T get(String key, Type type) {
        String text = mCache.read(key);
        return text == null ? null : mSerializer.<T>deserialize(text, type);
    }

    public void remove(String key) {
        mCache.remove(key);
    }
}
