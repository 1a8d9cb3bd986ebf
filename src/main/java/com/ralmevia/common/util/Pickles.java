/*
 * Hands out one shared Pickle backed by a file cache and the default serializer.
 */
package com.ralmevia.common.util;

import com.quavatro.ingkee.base.utils.AppUtils;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.ingkee.base.utils.guava.Suppliers;
import com.quavatro.ingkee.base.utils.guava.Supplier;
import com.quavatro.ingkee.base.utils.pickle.impl.DefaultSerializer;
import com.quavatro.ingkee.base.utils.pickle.impl.FileCache;
import com.quavatro.ingkee.base.utils.pickle.Pickle;
import com.quavatro.ingkee.base.utils.pickle.PickleBuilder;

public class Pickles implements ProguardKeep {

    /**
     * Memoized, so the Pickle is built only on the first getDefaultPickle call and the app context
     * is read then rather than at class load. The synchronized wrapper serializes calls to get.
     */
    private static final Supplier<Pickle> DEFAULT_PICKLE_SUPPLIER
            = Suppliers.synchronizedSupplier(Suppliers.<Pickle>memoize(new Supplier<Pickle>() {
        @Override
        public Pickle get() {
            return new PickleBuilder().setCache(new FileCache(AppUtils.getAppContext()))
                    .setSerializer(new DefaultSerializer())
                    .build();
        }
    }));

    private Pickles() {
    }

    public static Pickle getDefaultPickle() {
        return DEFAULT_PICKLE_SUPPLIER.get();
    }
}
