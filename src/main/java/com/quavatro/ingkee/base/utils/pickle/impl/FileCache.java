/*
 * Stores one UTF-8 text file per key in a pickle folder under the app's files directory. The file
 * name is derived from the key by a hex digest. Writes go to a temporary file that is then renamed
 * over the target. All three public methods synchronize on the instance, so a read through the
 * same FileCache can't interleave with a write or remove.
 */
package com.quavatro.ingkee.base.utils.pickle.impl;

import android.content.Context;

import com.quavatro.ingkee.base.utils.digest.HashUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Keeps one text file per key under the app's files dir ("pickle/").
 */
public class FileCache {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private final File mDir;

    public FileCache(Context context) {
        mDir = new File(context.getFilesDir(), "pickle");
    }

    private File fileOf(String key) {
        // The name comes from HashUtil.hexDigest of the key's UTF-8 bytes rather than the key
        // text, so the same key always maps to the same file.
        return new File(mDir, HashUtil.hexDigest(key.getBytes(UTF8)));
    }

    public synchronized void write(String key, String text) {
        // Creates the folder on each write, so removing it from outside doesn't break later
        // writes.
        mDir.mkdirs();
        File target = fileOf(key);
        // Writing into a sibling .tmp file first keeps the old target intact until the rename; if
        // writing fails, the temp file is deleted and the previous value stays readable.
        File tmp = new File(target.getPath() + ".tmp");
        try (OutputStream out = new FileOutputStream(tmp)) {
            out.write(text.getBytes(UTF8));
        } catch (IOException e) {
            tmp.delete();
            return;
        }
        tmp.renameTo(target);
    }

    public synchronized String read(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            // The buffer is sized from the current file length; the loop reads until it is full or
            // the stream ends, and off keeps only the bytes actually read.
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) != -1) {
                off += n;
            }
            return new String(data, 0, off, UTF8);
        } catch (IOException e) {
            return null;
        }
    }

    public synchronized void remove(String key) {
        fileOf(key).delete();
    }
}
