/*
 * Supplies server addresses for the user connection from a RemoteHostStore, which keeps its host
 * list in a string preference. The preference key and the default JSON list depend on whether the
 * common config is a test build. nextAddr reads from the store, and updateUaRemoteHost replaces
 * its list.
 */
package com.ralmevia.common.connection.userconnection;

import com.ralmevia.common.CommonManager;
import com.ralmevia.common.connection.core.addr.RemoteHostStore;
import com.ralmevia.common.connection.core.addr.RemoteSocketAddr;
import com.quavatro.ingkee.base.utils.collection.CollectionUtils;
import com.quavatro.ingkee.base.utils.preference.PreferenceStore;
import com.quavatro.ingkee.base.utils.json.JsonUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class UaRemoteHostManager {

    /**
     * Built once when the class loads, so the test flag is read only then; changing it later does
     * not switch the key or the default.
     */
    private static final RemoteHostStore hostStore = new RemoteHostStore(PreferenceStore.ofString(getCacheKey(), getDefaultHost()));

    private UaRemoteHostManager() {
    }

    private static String getCacheKey() {
        return CommonManager.getInstance().mCommonConfig.isTest()

                ? "queen.conn.ua.host.Test" : "queen.conn.ua.host.PUBLIC";
    }

    private static String getDefaultHost() {
        String defaultAddr;
        if (CommonManager.getInstance().mCommonConfig.isTest()) {
            // Each branch serializes a one-element list of RemoteSocketAddr to JSON, which is the
            // form the preference stores.
            defaultAddr = JsonUtils.toJson(Collections.singletonList(new RemoteSocketAddr("203.0.113.10", 8080)));
        } else {
            defaultAddr = JsonUtils.toJson(Arrays.asList(new RemoteSocketAddr("203.0.113.10", 8080)));
        }
        return defaultAddr;
    }

    public static void updateUaRemoteHost(List<RemoteSocketAddr> addrList) {
        // A null or empty list is ignored, so the stored hosts are never cleared through this
        // call.
        if (!CollectionUtils.isEmpty(addrList)) {
            hostStore.updateHost(addrList);
        }
    }

    public static RemoteSocketAddr nextAddr() {
        return hostStore.nextAddr();
    }
}
