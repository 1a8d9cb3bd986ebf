/*
 * Application startup hooks: onContextAttached initializes the core library, and onAppCreate then
 * sets up sessions, the server environment, core services, the network receiver, EventBus, crash
 * reporting, image loading, log upload and the SDK in initShumei. onUserLogin attaches the uid to
 * crash reports and triggers the service-info refresh on login. Crash upload and initShumei act
 * only in the main process.
 */
package com.ralmevia.queen.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.quavatro.inke.base.track.SessionManager;
import com.ralmevia.common.network.netchange.NetworkChangeReceiver;
import com.ralmevia.common.serviceinfo.RefreshStrategy;
import com.ralmevia.common.serviceinfo.ServiceInfoManager;
import com.ralmevia.common.user.QueenUserManager;
import com.ralmevia.common.util.recorder.LogUploader;
import com.ralmevia.fresco.config.FrescoInitializer;
import com.ralmevia.library.core.LibraryInitializer;
import com.ralmevia.queen.base.CoreInitializer;
import com.ralmevia.queen.config.AppChannel;
import com.ralmevia.queen.init.AppInitTask;
import com.quavatro.ingkee.base.utils.android.Processes;
import com.quavatro.ingkee.base.utils.AppUtils;
import com.quavatro.ingkee.base.utils.concurrent.ThreadPools;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.UUID;

public class QueenAppInitializer extends AppInitTask {
    /**
     * Created with the ServiceInfoManager singleton when this initializer is built, so
     * initOnAppStart and onLogin act on the same strategy object.
     */
    private final RefreshStrategy refreshStrategy = new RefreshStrategy(ServiceInfoManager.getInstance());

    @Override
    public void onContextAttached(@NonNull Context base) {
        super.onContextAttached(base);

        // A failure here is printed and swallowed so context attachment still completes.
        try {
            LibraryInitializer.init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAppCreate(@NonNull Application application) {
        super.onAppCreate(application);
        // Runs first, so the session generator and the test or public environment are in place
        // before the later steps.
        setupApplication(application);
        initEventBus();
        initCrashReporting();
        FrescoInitializer.initialize(application);
        LogUploader.getImpl().init();

        initShumei();

    }

    private void initCrashReporting() {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(AppUtils.getContext());
        strategy.setAppChannel(AppChannel.getChannelCode());
        String processName = Processes.getProcessName();
        // Crash data is uploaded only when the process name equals the package name, that is the
        // main process; a null name turns upload off.
        strategy.setUploadProcess(processName != null && processName.equals(AppUtils.getPackageName()));

        CrashReport.initCrashReport(AppUtils.getContext(), "YOUR_BUGLY_APP_ID", false, strategy);

        // Covers a user who is already logged in at startup; later logins set the id in
        // onUserLogin.
        if (QueenUserManager.getInstance().isLogin()) {
            CrashReport.setUserId(String.valueOf(QueenUserManager.getInstance().getUid()));
        }
    }

    @Override
    public void onUserLogin() {
        super.onUserLogin();
        CrashReport.setUserId(String.valueOf(QueenUserManager.getInstance().getUid()));
        refreshStrategy.onLogin();
    }

    private void setupApplication(Application context) {
        SessionManager.setSessionGenerator(new SessionManager.SessionIdGenerator() {
            @Override
            public String generate() {
                return UUID.randomUUID().toString();
            }
        });
        // Test-channel builds use the test environment; all others use the public one.
        ServiceInfoManager.getInstance().setEnv(AppChannel.isTest()
                ? ServiceInfoManager.Environment.TestEnv : ServiceInfoManager.Environment.PublicEnv);
        CoreInitializer.getInstance().init(context);
        NetworkChangeReceiver.register(context);
        refreshStrategy.initOnAppStart();
    }

    private void initEventBus() {
        try {
            // installDefaultEventBus throws if a default EventBus already exists, which the catch
            // below absorbs; background and async deliveries run on the shared ThreadPools
            // executor.
            org.greenrobot.eventbus.EventBus.builder()
                    .logNoSubscriberMessages(true)
                    .sendNoSubscriberEvent(false)
                    .executorService(ThreadPools.executor.get())
                    .installDefaultEventBus();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initShumei() {
        String processName = getCurrentProcessName(AppUtils.getContext());
        // A null process name also fails this comparison, so the SDK is skipped when the name
        // cannot be resolved.
        if (!TextUtils.equals(processName, AppUtils.getContext().getPackageName())) { // 仅在主进程初始化SDK
            return;
        }
        com.ishumei.g.b_2.b_3 config = new com.ishumei.g.b_2.b_3();
        config.e("YOUR_SHUMEI_ID");
        config.f(AppChannel.getChannelCode());
        com.ishumei.g.b_2.a(AppUtils.getContext(), config);
    }

    @Override
    public boolean isDebugMode() {
        // Debug mode follows the main-process check and not the build type.
        return ProcessUtils.isMainProcess();
    }

    /**
     * Finds this process by pid among the running app processes; returns null if the service or
     * the list is missing or no entry matches.
     */
    String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (null == mActivityManager || mActivityManager.getRunningAppProcesses() == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess: mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

}
