/*
 * Static bindings to the native NetworkLinkPreference library, which is loaded when the class
 * initializes. Only inkeProbeLiveStream has Java logic: it filters URLs before handing them to the
 * native probeStreamURL.
 */
package com.zalvolix;

import java.util.ArrayList;
import java.util.List;

public class NetworkLinkPreference {
    static {
        // If the library cannot be loaded, UnsatisfiedLinkError is thrown during class
        // initialization and any first use of the class fails.
        System.loadLibrary("NetworkLinkPreference");
    }

    public static native int probeStreamURL(String[] url);

    //只探测带有查询参数并含有 ikDnsOp= 的地址
    public static int inkeProbeLiveStream(String[] url) {
        // For example, input ["a?ikDnsOp=1", "b", null] passes one element. If no URL matches, a
        // zero-length array is still sent to the native probe. A null array throws
        // NullPointerException in the loop.
        List<String> list = new ArrayList<>();
        for (String s : url) {
            if (s != null && !s.isEmpty() && s.contains("?") && s.contains("ikDnsOp=")) {
                list.add(s);
            }
        }
        String[] filtered = new String[list.size()];
        list.toArray(filtered);
        return probeStreamURL(filtered);
    }


    //获取 最优IP结果。
    public static native InkeLinkInfo getOptimalLinkResult(String stream);

    public static native void cleanCache();

    //设置用户Id
    public static native void settingUserId(String userId);

    //设置服务器地址
    public static native void settingInkeServer(String defaultUrlAddress);

    public static native void networkChanged(int status);

    //使用最优的url重置url
    public static native String rebuildStreamURL(String orginUrl, String optimalIp);

    /**
     * 开启或者关闭 pingService
     *
     * @param isRun true：打开，false:关闭
     */
    public static native void setPingSwitchState(boolean isRun);

}
