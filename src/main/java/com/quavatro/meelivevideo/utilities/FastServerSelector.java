package com.quavatro.meelivevideo.utilities;

import a.a.a.a_2;

import android.content.Context;
import android.util.Log;

import com.quavatro.meelivevideo.BuildConfig;
import com.quavatro.meelivevideo.VideoEngine;
import com.zalvolix.NetworkLinkPreference;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class FastServerSelector implements a_2{

    private static final String TAG = "FastServerSelector";
    private static FastServerSelector instance = null;
    private boolean isInited = false;
    /**
     * Starts as an empty string; networkChanged wraps it in a one-element array, where an empty
     * entry is skipped by the preload loop but still reaches inkeProbeLiveStream.
     */
    public static String lastStreamURL = "";  //用于网络切换是，主动探测上次用户播放的流
    public static Pattern addressPattern = Pattern.compile("^.*?://.*?(?=/)");
    /**
     * Static, so all instances share it; onSuccess and onFailed each remove the entry for their
     * own mUrlKey.
     */
    public static Map<String, String> requestQueue = new HashMap<String, String>();
    protected String mUrl;
    /**
     * Set only by the protected constructor; the no-argument constructor used by getInstance
     * leaves both null, so its callbacks look up a null key, which HashMap accepts.
     */
    protected String mUrlKey;


    static {
        VideoEngine.loadLibraries();
    }
    

    public FastServerSelector() {
    }

    protected FastServerSelector(String url, String urlKey) {
        mUrl = url;
        mUrlKey = urlKey;
    }

    /**
     * Creates the instance lazily under the class lock, so concurrent first calls still get one
     * object.
     */
    public static synchronized FastServerSelector getInstance() {
        if (instance == null) {
            Log.e("ljc", "new FastServerSelector");
            instance = new FastServerSelector();
        }
        return instance;
    }

    public synchronized void initFastServer(Context context) {
        if (!isInited) {
            isInited = true;
        }
    }

    @Override
    protected void finalize() throws Throwable {
    }

    public synchronized void findServer(String rawUrl, boolean reRequest) {}

    @Override
    public void onSuccess(String fastIPRawUrl, List fastServerIps) {
        Log.e("ljc", "fastIP onSuccess");
        if (!fastServerIps.isEmpty()) {
            String fastIP = (String) fastServerIps.get(0);
            SDKToolkit.updateAddress(fastIPRawUrl, fastIP);
            PingLite.ping(fastIP);
            Log.e("ljc", "fastIP result:" + fastIPRawUrl+" fastIP:"+fastIP);
        }
        if (requestQueue.containsKey(mUrlKey)) {
            requestQueue.remove(mUrlKey);
        }
    }

    @Override
    public void onStart() {
        Log.e("ljc", "fastIP onStart");
    }

    @Override
    public void onFailed(int errCode, String msg) {
        Log.e("ljc", "fastIP onFailed errCode:"+errCode+" msg:"+msg);
        if (requestQueue.containsKey(mUrlKey)) {
            requestQueue.remove(mUrlKey);
        }
        // The detailed error goes to the SDK log only in debug builds; the "ljc" line above is
        // written in every build.
        if (BuildConfig.DEBUG) {
            com.quavatro.meelivevideo.Log.e(TAG, "error:" + String.valueOf(errCode) + " reason:" + msg);
        }
    }

    /**
     * Preload Live Stream
     * @param url
     */
    public void preloadLiveStream(String url) {
        if (url.startsWith("pzsp://")) {
            if (!url.contains("ikPath=1") && !url.contains("ikPath=2")) {
                IjkMediaPlayer.psglobal_preload(url);
            }
        }
    }


    /**
     * Unlike the single-URL form, each entry must also contain "?" and null or empty entries are
     * skipped. The whole array, skipped entries included, is still passed to inkeProbeLiveStream.
     */
    public void preloadLiveStream(String[] liveStreamRawURLs) {
        for (String url : liveStreamRawURLs) {
            if (url != null && !url.isEmpty()) {
                if (url.contains("?") && url.startsWith("pzsp://")) {
                    if (!url.contains("ikPath=1") && !url.contains("ikPath=2")) {
                        IjkMediaPlayer.psglobal_preload(url);
                    }
                }
            }
        }
        NetworkLinkPreference.inkeProbeLiveStream(liveStreamRawURLs);
    }

    public static void networkChanged() {
        // Connectivity is reported to native code before the preload, so the preload runs after
        // the new network state has been passed on.
        SDKToolkit.networkChanged();
        String[] initialRawURLs = new String[1];
        initialRawURLs[0] = lastStreamURL;
        getInstance().preloadLiveStream(initialRawURLs);
    }
}
