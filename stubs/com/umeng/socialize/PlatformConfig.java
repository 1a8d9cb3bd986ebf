// Stand-in for UMeng share's PlatformConfig: platform keys are accepted and not needed here.
package com.umeng.socialize;

public class PlatformConfig {
    /**
     * Keys are dropped here, unlike UMeng's PlatformConfig, which keeps them for its share calls.
     */
    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}
