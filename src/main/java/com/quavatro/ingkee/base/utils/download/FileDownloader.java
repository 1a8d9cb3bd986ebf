/*
 * Fetches a URL synchronously with one shared OkHttpClient, streams the body into target.tmp and
 * renames that file to the target only after the copy finishes, so the target never holds a
 * partial file. A non-success status, a missing body, an I/O error, a malformed URL or a failed
 * rename leaves ok false, deletes the temporary file and reports onFailure with the URL. Otherwise
 * onSuccess receives the absolute path. The callback, which may be null, runs on the calling
 * thread.
 */
package com.quavatro.ingkee.base.utils.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a URL into a file on the calling thread (written to a ".tmp" file, then renamed).
 */
public class FileDownloader {

    private static final OkHttpClient sClient = new OkHttpClient();

    public interface Callback {
        void onFailure(String url);

        void onSuccess(String localPath);
    }

    private FileDownloader() {
    }

    public static void download(String url, File target, Callback callback) {
        File tmp = new File(target.getPath() + ".tmp");
        boolean ok = false;
        // try-with-resources closes the Response, and with it the connection, on every path.
        try (Response response = sClient.newCall(new Request.Builder().url(url).build()).execute()) {
            if (response.isSuccessful() && response.body() != null) {
                File parent = target.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                }
                ok = tmp.renameTo(target);
            }
        } catch (IOException | IllegalArgumentException e) {
            // Request.Builder.url throws IllegalArgumentException for a URL it cannot parse, and
            // that is handled as a failure like an I/O error.
            ok = false;
        }
        // Removes any leftover temporary file, including one left behind when the rename fails.
        if (!ok) {
            tmp.delete();
        }
        if (callback != null) {
            if (ok) {
                callback.onSuccess(target.getAbsolutePath());
            } else {
                callback.onFailure(url);
            }
        }
    }
}
