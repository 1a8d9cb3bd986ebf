/*
 * Collects the FileCache and DefaultSerializer a Pickle needs and hands both to its
 * package-private constructor.
 */
package com.quavatro.ingkee.base.utils.pickle;

import com.quavatro.ingkee.base.utils.pickle.impl.DefaultSerializer;
import com.quavatro.ingkee.base.utils.pickle.impl.FileCache;

/**
 * Builds a Pickle from its cache and serializer.
 */
public class PickleBuilder {

    private FileCache mCache;
    private DefaultSerializer mSerializer;

    public PickleBuilder setCache(FileCache cache) {
        mCache = cache;
        return this;
    }

    public PickleBuilder setSerializer(DefaultSerializer serializer) {
        mSerializer = serializer;
        return this;
    }

    /**
     * Fields never set are passed to Pickle as null.
     */
    public Pickle build() {
        return new Pickle(mCache, mSerializer);
    }
}
