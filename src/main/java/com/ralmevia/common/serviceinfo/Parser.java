/*
 * Converts service-info JSON to and from model objects using one shared Gson that is built lazily.
 * That Gson registers list adapters for ArrayList of ServerUrlModel and of SwitchModel. Those
 * adapters fetch their element adapters back from the same supplier, which is memoized, so each
 * lookup reuses the single instance instead of building a new Gson. parse catches every exception
 * and returns null, and callers treat null as no data.
 */
package com.ralmevia.common.serviceinfo;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.ralmevia.common.serviceinfo.model.ServerUrlModel;
import com.ralmevia.common.serviceinfo.model.ServiceInfoModel;
import com.ralmevia.common.serviceinfo.model.SwitchModel;
import com.quavatro.ingkee.base.utils.guava.Supplier;
import com.quavatro.ingkee.base.utils.guava.Suppliers;
import com.quavatro.ingkee.base.utils.ObjectDumper;
import com.quavatro.ingkee.base.utils.log.AppLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class Parser {

    private Parser() {
    }

    static String toJson(@NonNull Object obj) {
        return gsonSupplier.get().toJson(obj);
    }

    /**
     * Malformed or mistyped input returns null here instead of propagating the exception.
     */
    static ServiceInfoModel parse(String json) {
        try {
            ServiceInfoModel model = gsonSupplier.get().fromJson(json, ServiceInfoModel.class);
            AppLogger.debug("ServiceInfoModel %s", ObjectDumper.dump(model));
            return model;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * synchronizedSupplier serializes the first build and memoize caches the result, so concurrent
     * first callers all get the same Gson.
     */
    private static final Supplier<Gson> gsonSupplier = Suppliers.memoize(Suppliers.synchronizedSupplier(new Supplier<Gson>() {
        @Override
        public Gson get() {
            return new GsonBuilder()
                    .registerTypeAdapter(new TypeToken<ArrayList<ServerUrlModel>>() {
                    }.getType(), new GsonListAdapter<ServerUrlModel>() {
                        @Override
                        protected Class<ServerUrlModel> getType() {
                            return ServerUrlModel.class;
                        }
                    })
                    .registerTypeAdapter(new TypeToken<ArrayList<SwitchModel>>() {
                    }.getType(), new GsonListAdapter<SwitchModel>() {
                        @Override
                        protected Class<SwitchModel> getType() {
                            return SwitchModel.class;
                        }
                    }).create();
        }
    }));

    /**
     * Writing a null list emits a JSON null, so the enclosing writer decides whether the field is
     * kept.
     */
    abstract static class GsonListAdapter<T> extends TypeAdapter<List<T>> {
        @Override
        public void write(JsonWriter out, List<T> values) throws IOException {
            if (values == null) {
                out.nullValue();
                return;
            }
            out.beginArray();
            for (T value : values) {
                // Each element is written by whatever adapter the shared Gson holds for getType(),
                // for example SwitchModel.
                getAdapter().write(out, value);
            }
            out.endArray();
        }

        @Override
        public List<T> read(JsonReader in) throws IOException {
            // The input must be a JSON array, and an empty array gives an empty list. A JSON null
            // makes beginArray throw, and parse turns that into a null model.
            List<T> result = new ArrayList<>();
            in.beginArray();
            while (in.hasNext()) {
                T item = getAdapter().read(in);
                result.add(item);
            }
            in.endArray();
            return result;
        }

        private TypeAdapter<T> getAdapter() {
            // Resolved on each read or write through the memoized supplier, so element adapters
            // and list adapters come from the same Gson.
            return gsonSupplier.get().getAdapter(getType());
        }

        /**
         * Subclasses return the element class, which must match the list type the adapter is
         * registered under.
         */
        protected abstract Class<T> getType();
    }

}
