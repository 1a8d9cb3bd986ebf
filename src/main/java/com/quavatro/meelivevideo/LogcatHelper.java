package com.quavatro.meelivevideo;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Appends the SDK's own log lines to logcat.txt in the SDK log folder (VideoManager.mLogPath), when one is set.
 */
public class LogcatHelper {

    private static LogcatHelper sInstance;

    /**
     * context is not used; one instance serves the whole process.
     */
    public static synchronized LogcatHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LogcatHelper();
        }
        return sInstance;
    }

    public synchronized void addLogString(String log) {
        // No log folder means every call is a no-op.
        if (VideoManager.mLogPath == null) {
            return;
        }
        // Reopened in append mode for each line; synchronized keeps lines from interleaving.
        try (FileWriter writer = new FileWriter(new File(VideoManager.mLogPath, "logcat.txt"), true)) {
            writer.write(System.currentTimeMillis() + " " + log + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
