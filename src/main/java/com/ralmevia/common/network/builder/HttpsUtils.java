package com.ralmevia.common.network.builder;

/**
 * URL scheme check.
 */
public class HttpsUtils {
    public static boolean isHttpsRequest(String url) {
        return url != null && url.regionMatches(true, 0, "https://", 0, 8);
    }
}
