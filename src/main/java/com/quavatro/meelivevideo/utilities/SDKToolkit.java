/*
 * Static bridge between the app and the native SDK. It sets up and rotates SDK log files and zips
 * them on request, and forwards native log lines to a listener on a background HandlerThread. It
 * also holds the application context, which netWorkState and getHardwareString both need, reports
 * connectivity changes, caches a GPU and CPU description, and declares many native configuration
 * getters. setLogListener creates the thread and handler that logCallback posts to, and
 * releaseHandle tears them down again.
 */
package com.quavatro.meelivevideo.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.quavatro.meelivevideo.CpuInfo;
import com.quavatro.meelivevideo.VideoEngine;
import com.quavatro.meelivevideo.quality.QualityAssurancePoly;
import com.serenegiant.glutils.b_2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class SDKToolkit {

    /**
     * Called on the sdklog-handler-thread, not on the thread that produced the log line.
     */
    public interface LogListener {
        public void onSDKLog(String log);
    }

    public interface mediaSdkPushResultListener {
        public void onMediaSdkPushResult(String pushInfo);
    }

    static {
        VideoEngine.loadLibraries();
        // native_init needs the libraries bound first, so the call comes second.
        native_init();
    }

    /**
     * Set by initSDKLog; packetCurrentSdkLog substitutes the default directory if it is still
     * unset.
     */
    private static String sdkLogPath;
    private static HandlerThread myHandlerThread = null;
    /**
     * Stores the application context from the supplied Context rather than the Context itself.
     */
    private static Context globalAplicationContext;

    private static SharedPreferences mCache;
    private static String mHardwareString;
    public static String mCurUid;

    static {
        // Static blocks and field initializers run in source order, so this block runs before the
        // later mLogListener initializer, which assigns null again.
        handler = null;
        mLogListener = null;
    }

    public static void setUid(String uid) {
        mCurUid = uid;
    }

    /**
     * When zipPath is null or at most one character long, it becomes "<sdkLogPath>/dist.zip". When
     * a zipPath is supplied, sdkLogPath must already be set by initSDKLog, because the source
     * directory is read from it. Returns null if that directory is missing or the zip cannot be
     * opened.
     */
    public static String packetCurrentSdkLog(String zipPath) {
        if (zipPath == null || zipPath.length() <= 1) {
            if (sdkLogPath == null || sdkLogPath.length() < 1) {
                sdkLogPath = "/sdcard/InkeSdkLog";
            }
            zipPath = sdkLogPath + "/dist.zip";
        }
        File file = new File(sdkLogPath);
        if (!(file.exists() && file.isDirectory())) {
            return null;
        }
        File zipFile = new File(zipPath);
        if (zipFile.exists() && zipFile.isFile()) {
            zipFile.delete();
        }
        zipFile = new File(zipPath);
        ZipOutputStream zos = null;
        try {
            zos = new ZipOutputStream(new FileOutputStream(zipFile));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        InputStream is;
        File[] files = file.listFiles();
        try {
        // Zips every file whose name contains "InkeSDKLog-Android", copying one byte per read.
        // Files named with the dash form are deleted after zipping, so "InkeSDKLog-Android-1" is
        // removed while "InkeSDKLog-Android" stays.
        for (int i = 0; i < files.length; i++) {
            // 判断是否为文件
            if (files[i].isFile() && files[i].getName().contains("InkeSDKLog-Android")) {
                // 如果为文件则进行压缩
                is = new FileInputStream(files[i]);
                zos.putNextEntry(new ZipEntry(files[i].getName()));
                int len = 0;
                while ((len = is.read()) != -1) {
                    zos.write(len);
                }
                is.close();
                if (files[i].getName().contains("InkeSDKLog-Android-")) {
                    files[i].delete();
                }
            }
        }
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            zos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return zipPath;
    }

    public static void SDKLogString(int level, String log) {
        String disFlag = "[ANDROID_APP]";
        // A call with "hello" reaches native code as "[ANDROID_APP]hello".
        log = disFlag + log;
        sdkLogString(level, log);
    }

    /**
     * A path of at most one character falls back to the default directory, and that directory is
     * created only on this fallback branch. For level > 0, native logging targets
     * "<dir>/InkeSDKLog-Android". Level 0 or less passes a null path. Native code receives 0 for
     * size, whatever value is passed in.
     */
    public static void initSDKLog(String path, int level, int size) {

        if (path != null && path.length() > 1) {
            sdkLogPath = path;
        } else {
            sdkLogPath = "/sdcard/InkeSdkLog";
            File file = new File(sdkLogPath);
            // Because of the negation, mkdir runs only when the path does not exist at all.
            if (!(file.exists() || file.isDirectory())) {
                file.mkdir();
            }
        }
        String targetPath = null;
        if (level > 0) {
            targetPath = sdkLogPath + "/InkeSDKLog-Android";
            File logDir = new File(sdkLogPath);
            File[] files = logDir.listFiles();
            // listFiles returns null for a missing or unreadable directory; treating that as empty
            // keeps the counting loop safe.
            if (files == null) {
                files = new File[0];
            }
            int sdkLogFileCount = 0;
            for (int i = 0; i < files.length; i++) {

            if (files[i].isFile() && files[i].getName().contains("InkeSDKLog-Android")) {
                sdkLogFileCount ++;
            }
            }
            // When more than 40 matching files exist, every dash-named rotated file is deleted,
            // while the base "InkeSDKLog-Android" file is kept.
            if (sdkLogFileCount > 40) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isFile() && files[i].getName().contains("InkeSDKLog-Android-")) {
                        files[i].delete();
                    }
                }
            }
            initSdkLog(targetPath, level, 0);
        } else {
            initSdkLog(null, level, 0);
        }
    }



    /**
     * context must be non-null; setContext below has the same effect.
     */
    public static void setApplicationContext(Context context) {
        globalAplicationContext = context.getApplicationContext();
        Log.e("ljc", "setApplicationContext globalAplicationContext:"+globalAplicationContext);
    }

    public static Context getApplicationContext() {
        if (globalAplicationContext == null)
            return null;

        return globalAplicationContext;
    }

    public static void setContext(Context context) {
        globalAplicationContext = context.getApplicationContext();
        Log.e("ljc", "setContext globalAplicationContext:"+globalAplicationContext);
    }

    /**
     * After this, logCallback drops logs until setLogListener builds a new thread and handler; the
     * listener reference itself is left in place.
     */
    public static void releaseHandle() {
        if (myHandlerThread != null) {
            myHandlerThread.quit();
            myHandlerThread = null;
        }

        if (handler != null) {
            if (handler.hasMessages(LOG_SDK_MESSAGE)) {
                handler.removeMessages(LOG_SDK_MESSAGE);
            }
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Held weakly so the SDK does not keep the listener alive; once it is collected, incoming log
     * lines are silently dropped.
     */
    private static WeakReference<LogListener> mLogListener = null;

    /**
     * Does not store the listener: it calls it once, synchronously, with the push info from a new
     * QualityAssurancePoly.
     */
    public static void setMediaSdkPushResultListener(mediaSdkPushResultListener l) {
        String pushInfo = new QualityAssurancePoly().getMediaSdkPushInfo();
        l.onMediaSdkPushResult(pushInfo);
    }

    /**
     * The thread and handler are created only on the first call, or the first call after
     * releaseHandle; later calls just replace the listener.
     */
    public static void setLogListener(LogListener l) {
        mLogListener = new WeakReference<LogListener>(l);
        if (myHandlerThread == null) {
            myHandlerThread = new HandlerThread("sdklog-handler-thread");
            myHandlerThread.start();
        }
        if (handler == null) {
            handler = new Handler(myHandlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {

                    switch (msg.what) {
                    // Falls through into default, which only breaks, so no other handling runs.
                    case LOG_SDK_MESSAGE:
                        if (mLogListener != null) {
                            LogListener listener = mLogListener.get();
                            if (listener != null) {
                                listener.onSDKLog((String) msg.obj);
                            }
                        }
                    default:
                        break;
                    }
                }
            };
        }
    }

    private static final int LOG_SDK_MESSAGE = 1;
    /**
     * Package-private, and null until setLogListener runs or after releaseHandle.
     */
    static Handler handler;

    /**
     * Does nothing when no handler exists; otherwise it queues the string so the listener runs on
     * the handler thread, not on the caller's thread.
     */
    public static void logCallback(String log) {
        if (handler== null)
            return ;
        Message msg = handler.obtainMessage();
        if (msg == null) {
            msg = new Message();
        }
        msg.what = LOG_SDK_MESSAGE;
        msg.obj = log;
        handler.sendMessage(msg);
    }
    private static native void native_init();
    public static native String getUrlHost(String url);
    public native static void sdkLogString(int level, String log);
    public native static void updateAddress(String url, String addr);
    public native static boolean setParseUrl(String url);
    public native static void completePing(String url, String addr);
    public native static boolean getEnableSpeechEngine();
    public static native String getFastServerInfo(String url);
    /**
     * Private; reached only through initSDKLog.
     */
    private native static boolean initSdkLog(String path, int level, int size);
    public native static void audioGainControl(ByteBuffer audiohandle);

    public native static int getSdkDebugFlag();
    public native static int getIntValue(int key);
    public native static String Version();
    public native static String getKronosRoomID();
    public native static String getStreamId(String url);
    public native static int  getLinkPath();
    public native static String getForwardUrl();
    public native static int getDecoderMode();
    public native static String checkCacheURL(String url, boolean useStcache);

    public native static int getKronosSlot();
    public native static boolean getNeedOptimize();
    public native static int getMinDelayForChase();
    public native static int getMaxDelayForChase();
    public native static float getSlowChaseRate();
    public native static float getFastChaseRate();

    public native static int getBitrate();
    public native static int getFps();
    public native static int getFEC();
    public native static int getOpus();
    public native static int getProfile();
    public native static int getAACBitrate();
    public native static int getAACType();
    public native static float getAlScale();
    public native static boolean getNeedFastPull();
    public native static String getRoomId(String url);
    public native static int getTargetWidth();
    public native static int getTargetHeight();
    public native static String getMixBGImg();
    public native static String[] getOptAddress(String url);

    /**
     * Returns false without a stored context, and true only when an active network is both
     * available and connected. Any exception, such as a missing permission, is printed and yields
     * false.
     */
    public static boolean netWorkState() {
        boolean isConnect = false;
        try {
            if (globalAplicationContext != null && globalAplicationContext != null) {
            Context context = SDKToolkit.globalAplicationContext;
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null) {
                if (info.isAvailable()) {
                    if (info.isConnected()) {
                        isConnect = true;
                    }
                }
            }

            }

        } catch (Exception e) {
           e.printStackTrace();
        }
        return isConnect;
    }

    public static void networkChanged(){
        // Reads the current state at call time and hands the boolean to native code.
        networkChangedByFlag(netWorkState());
    }

    public native static void networkChangedByFlag(boolean netWorkState);

    /**
     * Synchronized so that only one thread builds the string. Without a context it returns null
     * and caches nothing, so a later call tries again. Otherwise the result is read from
     * SharedPreferences, or computed once and stored there.
     */
    public static synchronized String getHardwareString() {
        if (mHardwareString == null) {
            if (globalAplicationContext != null) {
                mCache = globalAplicationContext.getSharedPreferences("InkeSdkGPUInfo", Context.MODE_PRIVATE);
                String GPUCache = mCache.getString("InkeSdkGPUString", null);
                if (!TextUtils.isEmpty(GPUCache)) {
                    mHardwareString = GPUCache;
                    Log.e("ljc", "get gpu from cache:"+mHardwareString);
                } else {
                    // create a temporary 1x1 GL context to query the renderer name
                    b_2 egl_helper = b_2.a(2, null, false, 0, false);
                    // The renderer query comes after these helper calls and before egl_helper.b().
                    egl_helper.a(1, 1).a();
                    String gpuName = GLES20.glGetString(GLES20.GL_RENDERER);
                    String cpuName = CpuInfo.getInstance().getInfomation();
                    egl_helper.b();
                    // A GPU name "X" and CPU info "Y" give "[X][Y]"; this string is then saved
                    // under "InkeSdkGPUString" for later runs.
                    mHardwareString = "[" + gpuName + "][" + cpuName + "]";
                    mCache.edit().putString("InkeSdkGPUString", mHardwareString).apply();
                    Log.e("ljc", "get gpu from GPU:"+mHardwareString);
                }
            }
        }
        return mHardwareString;
    }

    public static String getKrnsRoomID(String url) {
        if (url.length() < 1) {
            return "";
        }

        int end = url.indexOf("?");
        if (end < 0) {
            end = url.length();
        }
        int roomIdEnd = url.lastIndexOf("/");
        return url.substring(roomIdEnd + 1, end);
    }

    public static final int SDK_GET_INT_IS_FM = 1000;

    /**
     * initSDKLog treats any level above LOG_LEVEL_NOLOG as a request to write to a log file.
     */
    public static final int LOG_LEVEL_NOLOG = 0;
    public static final int LOG_LEVEL_VERBOSE = 1;
    public static final int LOG_LEVEL_DETAIL = 2;
    public static final int LOG_LEVEL_INFO = 3;
    public static final int LOG_LEVEL_WARNING = 4;
    public static final int LOG_LEVEL_ERROR = 5;
    public static final int LOG_LEVEL_CRITICAL = 6;
    public static final int LOG_LEVEL_FATAL = 7;



}
