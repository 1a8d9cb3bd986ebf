/*
 * Appends log lines to <tag>.log inside the given folder. Every file operation runs on one
 * single-thread executor, so writes, flushes, close and zipping run in submission order and
 * mWriter needs no lock. The writer opens lazily in append mode on the first write. zip queues a
 * flush and then packs every .log file in the folder into <tag>.zip, calling back on the executor
 * thread.
 */
package com.quavatro.ingkee.base.utils.log.recorder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Appends log lines to a file in its folder on one background thread and zips the folder's logs
 * on request.
 */
public class RecorderLog {

    public interface ZipCallback {
        void onZipped(File outputFile);
    }

    private final String mTag;
    private final File mDir;
    /**
     * One thread runs the queued tasks one at a time in order, which keeps mWriter consistent.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /**
     * Used only from executor tasks; it is null until the first write and again after close.
     */
    private Writer mWriter;

    public RecorderLog(String tag, String logPath) {
        mTag = tag;
        mDir = new File(logPath);
    }

    public void write(final int priority, final String msg) {
        // Taken on the caller's thread, so the time shows when the message was logged and not when
        // the queued task runs.
        final long time = System.currentTimeMillis();
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mWriter == null) {
                        mDir.mkdirs();
                        // Append mode keeps lines from earlier runs in the same file.
                        mWriter = new FileWriter(new File(mDir, mTag + ".log"), true);
                    }
                    String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(time));
                    // A line reads as date, priority number and message separated by spaces, e.g.
                    // 4 for Log.INFO.
                    mWriter.write(date + " " + priority + " " + msg + "\n");
                } catch (IOException ignored) {
                }
            }
        });
    }

    public void flush() {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mWriter != null) {
                        mWriter.flush();
                    }
                } catch (IOException ignored) {
                }
            }
        });
    }

    public void close() {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mWriter != null) {
                        mWriter.close();
                        mWriter = null;
                    }
                } catch (IOException ignored) {
                }
            }
        });
        // shutdown lets tasks already queued, including the close just submitted, finish before
        // the thread ends.
        mExecutor.shutdown();
    }

    public void zip(final ZipCallback callback) {
        // Queued before the zip task, so buffered lines reach the .log file before it is read.
        flush();
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                File out = new File(mDir, mTag + ".zip");
                File[] logs = mDir.listFiles();
                try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(out))) {
                    byte[] buf = new byte[8192];
                    // A null listing, as for a missing folder, is treated as empty and gives a zip
                    // with no entries.
                    for (File f : logs == null ? new File[0] : logs) {
                        // Only .log files are added, which also keeps the output .zip out of
                        // itself.
                        if (!f.getName().endsWith(".log")) {
                            continue;
                        }
                        zos.putNextEntry(new ZipEntry(f.getName()));
                        try (InputStream in = new FileInputStream(f)) {
                            int n;
                            while ((n = in.read(buf)) > 0) {
                                zos.write(buf, 0, n);
                            }
                        }
                        zos.closeEntry();
                    }
                } catch (IOException ignored) {
                }
                // Called after the try whatever its outcome, so the file passed may be incomplete
                // if an I/O error occurred.
                callback.onZipped(out);
            }
        });
    }
}
