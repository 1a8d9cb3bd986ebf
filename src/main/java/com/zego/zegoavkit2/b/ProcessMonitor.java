/*
 * Samples the calling process's CPU and memory use through the two reader classes, always for this
 * process's own pid.
 */
package com.zego.zegoavkit2.b;

import android.content.Context;

public final class ProcessMonitor {

    public static double getCpuUsage() {
        int pid = android.os.Process.myPid();
        // Shares CpuUsageReader's stored readings, so the first call returns 0 and later calls
        // report use since the previous call.
        return CpuUsageReader.getProcessCpuUsage(pid);
    }

    public static double getMemoryUsage(Context context) {
        int pid = android.os.Process.myPid();
        long[] info = MemoryInfoReader.getProcessPss(context, pid);

        // Total PSS in kB divided by 1024 gives MB: 153600 kB returns 150.0.
        return (double) (info[2]) / 1024.0;
    }
}
