/*
 * Builds the shared device and user parameters attached to requests. The first call fills
 * PhoneInfoConfig through PhoneUtil, and every call then reads the current user's uid and session
 * together with the stored device fields into an ordered map. The same map is rendered as JSON or
 * as a URL-encoded query string.
 */
package com.ralmevia.common.network.atom;

import android.content.Context;
import android.os.Build;

import com.quavatro.ingkee.base.utils.AppUtils;
import com.ralmevia.common.user.QueenUserManager;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The common device/user params ("atom") every request carries.
 */
public class AtomManager {
    private static final AtomManager INSTANCE = new AtomManager();
    /**
     * Records whether device facts have already been read.
     */
    private volatile boolean mPhoneRead = false;

    public static AtomManager getInstance() {
        return INSTANCE;
    }

    public Map<String, String> getAtomParamsMap() {
        // Device facts are read only on the first call; later calls reuse PhoneInfoConfig as it
        // stands.
        if (!mPhoneRead) {
            mPhoneRead = true;
            PhoneUtil.initPhoneSetting();
        }
        QueenUserManager user = QueenUserManager.getInstance();
        // LinkedHashMap keeps the insertion order, so the query string and URL parameters list the
        // keys in this order.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("uid", String.valueOf(user.getUid()));
        map.put("sid", user.getLoginSessionId());
        map.put("devi", PhoneInfoConfig.devi);
        map.put("imei", PhoneInfoConfig.imei);
        map.put("imsi", PhoneInfoConfig.imsi);
        map.put("smid", PhoneInfoConfig.smid);
        map.put("cv", versionName());
        map.put("ua", PhoneInfoConfig.userAgent);
        map.put("conn", PhoneInfoConfig.netType);
        map.put("osversion", "android_" + Build.VERSION.SDK_INT);
        return map;
    }

    public String getAtomInJson() {
        return new JSONObject(getAtomParamsMap()).toString();
    }

    /**
     * The atom as a query string "k=v&k=v" (values URL-encoded).
     */
    public String getLogAtom() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : getAtomParamsMap().entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // A null value becomes empty, so a null session id gives sid=.
            sb.append(e.getKey()).append('=').append(android.net.Uri.encode(e.getValue() == null ? "" : e.getValue()));
        }
        return sb.toString();
    }

    /**
     * Returns an empty string when the package info cannot be read.
     */
    private static String versionName() {
        try {
            Context c = AppUtils.getContext();
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
