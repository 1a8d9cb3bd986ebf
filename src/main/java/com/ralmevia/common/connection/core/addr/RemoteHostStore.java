/*
 * Keeps a shuffled list of server addresses, saves it as JSON in a string preference, and hands
 * addresses out round-robin. updateHost replaces and saves the list. nextAddr reloads from the
 * preference when the in-memory list is empty, then cycles through it; both methods lock the
 * instance.
 */
package com.ralmevia.common.connection.core.addr;

import com.quavatro.ingkee.base.utils.collection.CollectionUtils;
import com.quavatro.ingkee.base.utils.preference.PreferenceStore;
import com.quavatro.ingkee.base.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * 服务器地址列表无条件遍历，随机处理。
 */
public class RemoteHostStore {

    private final PreferenceStore.StringPref mStore;
    private volatile int index = 0;

    private volatile List<RemoteSocketAddr> addrs = Collections.emptyList();

    public RemoteHostStore(PreferenceStore.StringPref store) {
        mStore = store;
    }

    public synchronized void updateHost(Collection<RemoteSocketAddr> hosts) {
        if (CollectionUtils.isEmpty(hosts)) {
            // Empty input leaves the current list and the stored JSON untouched.
            return;
        }
        addrs = new ArrayList<>(hosts);
        Collections.shuffle(addrs);
        mStore.set(JsonUtils.toJson(addrs));
    }

    public synchronized RemoteSocketAddr nextAddr() {
        if (addrs.isEmpty()) {
            updateHost(JsonUtils.fromJsonList(mStore.get(), RemoteSocketAddr.class));
        }

        if (!addrs.isEmpty()) {
            // index is never reset on update, so cycling resumes from the old count modulo the new
            // size.
            return addrs.get(index++ % addrs.size());
        }

        return null;
    }


}
