/*
 * Holds the long-connection host lists decoded from JSON and turns their "host:port" strings into
 * RemoteSocketAddr lists. getUaHost converts the flat uaip list, and getSaSlotHost converts each
 * slot's list into a map keyed by slot number. Both go through transIpList2RemoteSocketAddrs,
 * which drops entries that fail to parse and shuffles the rest.
 */
package com.ralmevia.common.connection;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.ralmevia.common.base.BaseEntity;
import com.ralmevia.common.connection.core.addr.RemoteSocketAddr;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.ingkee.base.utils.collection.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * ConnectionHost  长链接Ip
 * </p>
 */
public class ConnectionHost extends BaseEntity implements ProguardKeep {
    /**
     * One slot's address strings, read from the "ip" and "slot" JSON keys.
     */
    public static class SaHost
            implements ProguardKeep {
        @SerializedName("ip")  public List<String> ip;
        @SerializedName("slot")  public int slot;

        public String toString() {
             return "SaHost{slot=" + this.slot + ", ip=" + this.ip + '}';
         }
    }

    @SerializedName("uaip")
    public List<String> uaip;

    @SerializedName("slot_saip")
    public List<SaHost> slot_saip;

    /**
     * 获取sa host.
     *
     * @return map
     */
    Map<Integer, List<RemoteSocketAddr>> getSaSlotHost() {
        if (CollectionUtils.isEmpty(this.slot_saip)) {
            return Collections.emptyMap();
        }
        // A slot whose strings yield no address is left out of the map. When two entries share a
        // slot number, the later one replaces the earlier.
        HashMap<Integer, List<RemoteSocketAddr>> map = new HashMap();
        for (SaHost host : this.slot_saip) {
            List<RemoteSocketAddr> list = transIpList2RemoteSocketAddrs(host.ip);
            if (!CollectionUtils.isEmpty(list)) {
                map.put(host.slot, list);
            }
        }
        return map;
    }

    /**
     * 获取ua host.
     *
     * @return list
     */
    public List<RemoteSocketAddr> getUaHost() {
        return transIpList2RemoteSocketAddrs(uaip);
    }

    @NonNull
    private List<RemoteSocketAddr> transIpList2RemoteSocketAddrs(List<String> ips) {
        if (CollectionUtils.isEmpty(ips)) {
            return Collections.emptyList();
        }
        ArrayList<RemoteSocketAddr> list = new ArrayList<>(ips.size());
        for (String ip : ips) {
            RemoteSocketAddr remoteSocketAddr = trans2RemoteSocketAddr(ip);
            if (remoteSocketAddr != null) {
                list.add(remoteSocketAddr);
            }
        }
        // Order is randomized on each call, so a caller that tries addresses from the front does
        // not always start with the same host.
        Collections.shuffle(list);
        return list;
    }

    private static RemoteSocketAddr trans2RemoteSocketAddr(String ip) {
        String[] strings = ip.split(":");
        if (strings.length != 2) {
            return null;
        }
        try {
            int port = Integer.parseInt(strings[1]);
            String host = strings[0];
            if (TextUtils.isEmpty(host)) {
                return null;
            }
            return new RemoteSocketAddr(host, port);
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
        return null;
    }


    public String toString() {
        return "ConnectionHost{uaip=" + this.uaip + ", slot_saip=" + this.slot_saip + '}';
    }
}
