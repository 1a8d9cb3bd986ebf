/*
 * URL builder for ParamBuilder that resolves a service key to its URL and appends every atom
 * parameter as a query parameter.
 */
package com.ralmevia.common.network.builder;

import android.net.Uri;

import com.quavatro.ingkee.network.builder.ParamBuilder;
import com.ralmevia.common.network.atom.AtomManager;
import com.ralmevia.common.serviceinfo.ServiceInfoManager;

import java.util.Map;

/**
 * Service URL of the key from ServiceInfoManager plus the common device/user ("atom") query.
 */
public class InkeDefaultURLBuilder implements ParamBuilder.URLBuilder {
    @Override
    public String build(String urlKey) {
        // The key's URL from ServiceInfoManager is parsed and extended, so any existing query is
        // kept.
        Uri.Builder b = Uri.parse(ServiceInfoManager.getInstance().getUrl(urlKey)).buildUpon();
        for (Map.Entry<String, String> e : AtomManager.getInstance().getAtomParamsMap().entrySet()) {
            // Values are encoded by Uri.Builder, in the atom map's key order.
            b.appendQueryParameter(e.getKey(), e.getValue());
        }
        return b.build().toString();
    }
}
