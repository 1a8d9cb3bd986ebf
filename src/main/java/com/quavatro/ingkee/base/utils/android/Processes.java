package com.quavatro.ingkee.base.utils.android;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.quavatro.ingkee.base.utils.AppUtils;

import java.util.List;

/**
 * Facts about this app's processes, read from ActivityManager.
 */
public class Processes {

    private Processes() {
    }

    /**
     * Name of the current process, e.g. "pkg" or "pkg:pushservice"; null when not found.
     */
    public static String getProcessName() {
        // The running-process list may be null, which also gives null.
        List<ActivityManager.RunningAppProcessInfo> infos = AppUtils.getActivityManager().getRunningAppProcesses();
        if (infos != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : infos) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    /**
     * Whether the named process is in the foreground (showing to the user).
     */
    public static boolean isProcessShowing(Context context, String processName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A null list counts as not showing.
        List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
        if (infos != null) {
            for (ActivityManager.RunningAppProcessInfo info : infos) {
                // Stops at the first process with this name; only its importance decides the
                // result.
                if (info.processName.equals(processName)) {
                    return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }
}
