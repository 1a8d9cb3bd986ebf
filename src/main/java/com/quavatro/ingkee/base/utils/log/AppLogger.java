/*
 * Formats each message and prints it to logcat under one fixed tag. When the caller asks to record
 * and a recorder exists, the message also goes to the shared RecorderLog. init creates the
 * recorder once and close drops it, after which recording stops until init runs again. The
 * single-level overloads never record, and error with a Throwable always records and appends the
 * stack trace.
 */
package com.quavatro.ingkee.base.utils.log;

import android.util.Log;

import com.quavatro.ingkee.base.utils.log.recorder.RecorderLog;

/**
 * App log: messages go to android.util.Log; those marked to record also go to the log file
 * started by init(tag, logPath).
 */
public class AppLogger {

    private static final String DEFAULT_TAG = "AppLogger";
    /**
     * Volatile so the lock-free readers see a recorder that was created or cleared under the class
     * lock.
     */
    private static volatile RecorderLog sRecorder;

    private AppLogger() {
    }

    public static synchronized void init(String tag, String logPath) {
        // Later init calls are ignored while a recorder exists, even with a different tag or path.
        if (sRecorder == null) {
            sRecorder = new RecorderLog(tag, logPath);
        }
    }

    public static void zipLogs(RecorderLog.ZipCallback callback) {
        // Copied to a local so a concurrent close cannot null the field between the check and the
        // call.
        RecorderLog recorder = sRecorder;
        if (recorder != null) {
            recorder.zip(callback);
        }
    }

    public static void flush() {
        RecorderLog recorder = sRecorder;
        if (recorder != null) {
            recorder.flush();
        }
    }

    public static synchronized void close() {
        if (sRecorder != null) {
            sRecorder.close();
            // Cleared so a later init can start a new recorder; the recorder's close queues the
            // writer close behind pending writes.
            sRecorder = null;
        }
    }

    public static void log(boolean record, String format, Object... args) {
        write(Log.VERBOSE, record, null, format, args);
    }

    public static void debug(String format, Object... args) {
        write(Log.DEBUG, false, null, format, args);
    }

    public static void debug(boolean record, String format, Object... args) {
        write(Log.DEBUG, record, null, format, args);
    }

    public static void info(String format, Object... args) {
        write(Log.INFO, false, null, format, args);
    }

    public static void info(boolean record, String format, Object... args) {
        write(Log.INFO, record, null, format, args);
    }

    public static void warn(String format, Object... args) {
        write(Log.WARN, false, null, format, args);
    }

    public static void warn(boolean record, String format, Object... args) {
        write(Log.WARN, record, null, format, args);
    }

    public static void error(String format, Object... args) {
        write(Log.ERROR, false, null, format, args);
    }

    public static void error(boolean record, String format, Object... args) {
        write(Log.ERROR, record, null, format, args);
    }

    public static void error(Throwable t, String format, Object... args) {
        // Always recorded, with the stack trace appended after a newline.
        write(Log.ERROR, true, t, format, args);
    }

    private static void write(int priority, boolean record, Throwable t, String format, Object... args) {
        String msg = format(format, args);
        if (t != null) {
            msg = msg + '\n' + Log.getStackTraceString(t);
        }
        // Goes to logcat whether or not a recorder exists; the record flag controls only the file.
        Log.println(priority, DEFAULT_TAG, msg);
        RecorderLog recorder = sRecorder;
        if (record && recorder != null) {
            recorder.write(priority, msg);
        }
    }

    private static String format(String format, Object... args) {
        // With no arguments the text is returned as it is, a null format becoming "null", so a
        // lone "%" is never interpreted.
        if (args == null || args.length == 0) {
            return String.valueOf(format);
        }
        // String.format is tried only when the text contains a %; a bad pattern or a mismatched
        // argument throws and falls through to plain joining.
        if (format != null && format.contains("%")) {
            try {
                return String.format(format, args);
            } catch (RuntimeException ignored) {
            }
        }
        // The fallback appends each argument after a space, Throwables as stack traces:
        // format("user", "bob") gives "user bob", whereas format("id=%d", 5) above gives "id=5".
        StringBuilder sb = new StringBuilder(String.valueOf(format));
        for (Object arg : args) {
            sb.append(' ').append(arg instanceof Throwable ? Log.getStackTraceString((Throwable) arg) : arg);
        }
        return sb.toString();
    }
}
