/*
 * Reports memory figures for the system and a process. System totals come from /proc/meminfo
 * through a reflective call, process figures from ActivityManager's Debug.MemoryInfo, and heap
 * sizes from Debug and Runtime. Each method builds its own array, and getTotalMemory merges the
 * native and Java heap results. Positions in each array carry the meaning, so callers must read
 * them by index.
 */
package com.zego.zegoavkit2.b;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import java.lang.reflect.Method;

public class MemoryInfoReader {
    /**
     * Returns MemTotal, MemFree, Buffers and Cached in that order, each divided by 1024 and
     * truncated, so kB in /proc/meminfo become MB. Any failure of the reflective lookup or call
     * returns all zeros.
     */
    public static long[] readProcMemInfo() {
        long[] sysMemInfo = new long[4];
        try {
            Class processClazz = Class.forName("android.os.Process");

            // Looked up by name at run time, because readProcLines is not part of the public SDK.
            Method readProcLinesMethod = processClazz.getMethod("readProcLines", new Class[]{String.class, String[].class, long[].class});

            String[] memInfoTags = {"MemTotal:", "MemFree:", "Buffers:", "Cached:"};
            long[] memInfoValue = new long[memInfoTags.length];
            memInfoValue[0] = 30;
            memInfoValue[1] = -30;
            Object[] readProcArgs = {new String("/proc/meminfo"), memInfoTags, memInfoValue};
            if (readProcLinesMethod != null) {
                // Static method, so the target object is null; the values are written into
                // memInfoValue, which is passed by reference.
                readProcLinesMethod.invoke(null, readProcArgs);
                for (int i = 0; i < memInfoValue.length; i++) {
                    sysMemInfo[i] = memInfoValue[i] / 1024;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sysMemInfo;
    }

    /**
     * Returns native, Dalvik and total private dirty memory in kB for one pid. It reads
     * memInfoArray[0] without checking, relying on the result having one entry per pid passed in.
     */
    public static long[] getPrivateDirtyMemory(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        android.os.Debug.MemoryInfo[] memInfoArray = am.getProcessMemoryInfo(new int[]{pid});
        Debug.MemoryInfo myMemInfo = memInfoArray[0];

        long nativePrivateDirty = myMemInfo.nativePrivateDirty;
        long dalvikPrivateDirty = myMemInfo.dalvikPrivateDirty;
        long totalPrivateDirty = myMemInfo.getTotalPrivateDirty();

        return new long[]{nativePrivateDirty, dalvikPrivateDirty, totalPrivateDirty};
    }

    public static long[] getProcessPss(Context context, int pid) {

        long[] resultKb = new long[3]; // [nativePss, dalvikPss, totalPss]

        // A negative pid returns three zeros; 0 and above are queried.
        if ((pid >= 0)) {
            int[] myMempid = new int[]{pid};
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            Debug.MemoryInfo[] memInfoArray = am.getProcessMemoryInfo(myMempid);
            Debug.MemoryInfo myMemInfo = memInfoArray[0];

            // Values stay in kB as Debug.MemoryInfo gives them: native, Dalvik and total PSS.
            long nativePss = myMemInfo.nativePss;
            long dalvikPss = myMemInfo.dalvikPss;
            long totalPss = myMemInfo.getTotalPss();

            resultKb[0] = nativePss;
            resultKb[1] = dalvikPss;
            resultKb[2] = totalPss;
        } else {
            resultKb[0] = 0;
            resultKb[1] = 0;
            resultKb[2] = 0;
        }

        return resultKb;
    }

    /**
     * Layout: native heap size, native allocated, Java total, Java used, then the two sums of
     * sizes and of used amounts, all in KiB.
     */
    public static long[] getTotalMemory() {
        long[] nativeInfo = getNativeHeap();
        long[] javaInfo = getJavaHeap();

        long[] memInfo = new long[6];
        memInfo[0] = nativeInfo[0];
        memInfo[1] = nativeInfo[1];
        memInfo[2] = javaInfo[0];
        memInfo[3] = javaInfo[1];
        memInfo[4] = nativeInfo[0] + javaInfo[0];
        memInfo[5] = nativeInfo[1] + javaInfo[1];

        return memInfo;
    }

    public static long[] getNativeHeap() {
        // Shifting right by 10 divides bytes by 1024 and truncates: 3,000,000 bytes becomes 2929
        // KiB.
        long nativeHeapSize = Debug.getNativeHeapSize() >> 10;

        long nativeHeapAllocSize = Debug.getNativeHeapAllocatedSize() >> 10;

        return new long[]{nativeHeapSize, nativeHeapAllocSize};
    }

    public static long[] getJavaHeap() {
        long totalMemory = Runtime.getRuntime().totalMemory() >> 10;

        // Used is total minus free at the moment of reading, shifted to KiB; the runtime is
        // queried again here, so it can differ slightly from totalMemory on the line above.
        long useMemory = (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) >> 10;

        return new long[]{totalMemory, useMemory};

    }
}
