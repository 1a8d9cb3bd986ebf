/*
 * Turns a voice clip link into a full download address: links that already carry an http or https
 * scheme pass through unchanged, and anything else is treated as a path and appended to the base
 * address the service info registry gives for "VOICE_DOWNLOAD".
 */
package com.ralmevia.queen.audio;

import android.net.Uri;
import android.text.TextUtils;

import com.ralmevia.common.serviceinfo.ServiceInfoManager;

public class AudioUrlUtils {

    private static final String SCHEME_HTTP = "http";
    private static final String SCHEME_HTTPS = "https";

    /**
     * For example, "/v/a.m4a" becomes that base plus "/v/a.m4a", and an empty or null url also
     * gets the base prefix.
     */
    public static String getFullUrl(String url){
        if (isHttpUrl(url)){
            return url;
        }
        return ServiceInfoManager.getInstance().getUrl("VOICE_DOWNLOAD") + url;
    }

    /**
     * Empty input, a missing scheme, any other scheme, or an exception while parsing all count as
     * not http.
     */
    private static boolean isHttpUrl(String url){
        try {
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if (TextUtils.isEmpty(scheme)) {
                return false;
            }
            if (scheme.equals(SCHEME_HTTP) || scheme.equals(SCHEME_HTTPS)) {
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }
}
