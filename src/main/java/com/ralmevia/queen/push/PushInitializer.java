/*
 * Starts each push SDK the app uses. Huawei and vivo are set up on the calling thread. JPush and
 * Xiaomi are set up inside a bolts background task, which is returned so a caller can wait for it.
 * Huawei needs an Activity to connect, so its connection and token request wait for the first
 * created Activity. Sending the resulting ids to the app server happens elsewhere.
 */
package com.ralmevia.queen.push;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import bolts.Task;

import cn.jpush.android.api.JPushInterface;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.ralmevia.queen.push.registation.BuildProps;
import com.quavatro.ingkee.base.utils.AppUtils;
import com.quavatro.ingkee.base.utils.android.SimpleActivityLifecycleCallbacks;
import com.quavatro.ingkee.base.utils.log.AppLogger;
import com.tencent.bugly.crashreport.CrashReport;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.i;
import com.xiaomi.mipush.sdk.k;

import java.util.concurrent.Callable;

public class PushInitializer {
    /**
     * Passed to JPushInterface.setDebugMode during the background setup.
     */
    public static final boolean DEBUG = false;
    private static final String TAG = "PushInit";

    private PushInitializer() {
    }

    /**
     * Returns after the Huawei and vivo calls have been issued; the returned task completes with a
     * null result once JPush and Xiaomi setup finish.
     */
    public static Task<Void> initAll(final Application app) {
        initHuaweiPush(app);
        initVivoPush(app);
        return Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() {
                initJPush(app);
                initXiaomiPush(app);
                return null;
            }
        });

    }

    private static void initHuaweiPush(final Application app) {
        // When BuildProps reports no Huawei support, nothing is initialised and no lifecycle
        // callback is registered.
        if (!BuildProps.isHuaweiSupported()) {
            return;
        }

        HMSAgent.init(app);

        app.registerActivityLifecycleCallbacks(new SimpleActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(final Activity activity, Bundle savedInstanceState) {
                super.onActivityCreated(activity, savedInstanceState);
                // Runs for the first created Activity only, because the callback unregisters
                // itself at the end of this method.
                HMSAgent.connect(activity, new ConnectHandler() {
                    @Override
                    public void onConnect(int rst) {
                        AppLogger.info(true, "华为推送Connect结果: %s", rst);
                    }
                });

                // The token is not read here; the handler only logs the result code.
                HMSAgent.Push.getToken(new GetTokenHandler() {
                    @Override
                    public void onResult(int rtnCode) {
                        AppLogger.info(true, "获取华为推送Token结果: %s", rtnCode);
                    }
                });

                // 只获取一次
                app.unregisterActivityLifecycleCallbacks(this);
            }
        });
    }

    private static void initVivoPush(final Application app) {
        // Initialisation goes ahead whatever isSupport returns; that value is only logged.
        Log.i(TAG, "initVivoPush  support: " + PushClient.getInstance(app).isSupport());

        PushClient.getInstance(app).initialize();
        // The listener gets the SDK's state code and only logs it.
        PushClient.getInstance(app).turnOnPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                AppLogger.info(true, "initVivoPush vivopush: " + state);
            }
        });

    }

    private static void initXiaomiPush(Application app) {
        k.a(app, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        // 不输出小米推送日志
        com.xiaomi.channel.commonutils.b.a_2 newLogger = new com.xiaomi.channel.commonutils.b.a_2() {
            @Override
            public void a(String s) {

            }


            @Override
            public void a(String s, Throwable throwable) {

            }

            @Override
            public void b(String s) {

            }
        };

        // Passes the logger built above, whose methods all have empty bodies, to the Xiaomi SDK
        // with the application context.
        i.a(AppUtils.getAppContext(), newLogger);
    }

    private static void initJPush(Application app) {
        // Any exception from JPush setup is printed and reported to Bugly as a caught exception,
        // so it doesn't fail the background task.
        try {
            JPushInterface.setDebugMode(DEBUG);
            // 加入极光通道
            JPushInterface.init(app);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(new RuntimeException("极光初始化异常", e));
        }
    }
}
