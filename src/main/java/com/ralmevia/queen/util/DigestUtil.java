/*
 * Produces hex digest strings through HashUtil for strings, byte arrays, files, paths and open
 * streams. The variants differ in how they handle failure: some return null, some return an empty
 * string, some let the open error propagate. They also differ in post-processing: digestFile
 * uppercases its result and digestStream trims its result.
 */
package com.ralmevia.queen.util;

import android.text.TextUtils;

import com.quavatro.ingkee.base.utils.digest.HashUtil;
import com.quavatro.ingkee.base.utils.io.IoUtil;
import com.quavatro.ingkee.base.utils.text.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class DigestUtil {

    private DigestUtil() {
    }

    public static String digestString(String value) {
        // An empty or null string returns "" instead of hashing; other strings are hashed using
        // the platform default charset.
        if (StringUtils.isEmpty(value)) return "";
        return digestBytes(value.getBytes());
    }

    public static String digestBytes(byte[] bytes) {
        try {
            return HashUtil.hexDigest(bytes);
        } catch (Exception e) {
            e.printStackTrace();
            // Any hashing error gives null, not an empty string.
            return null;
        }
    }

    public static String digestFile(final File binaryFile) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(binaryFile);
            // Only this variant uppercases its result. Any failure, including a missing file, is
            // swallowed and returns null.
            return HashUtil.hexDigest(in).toUpperCase(Locale.ENGLISH);
        } catch (Exception e) {
        } finally {
            IoUtil.closeQuietly(in);
        }
        return null;
    }

    public static String digestStream(InputStream in) {
        String result = "";
        try {
            result = HashUtil.hexDigest(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed hash leaves the empty default, which is returned unchanged.
        if (!TextUtils.isEmpty(result)) {
            return result.trim();
        }
        return result;
    }

    public static String digestFilePath(String filePath) throws IOException {
        FileInputStream input = null;

        try {
            // A missing file throws from here. Errors while reading are swallowed by digestStream
            // and come back as "".
            input = new FileInputStream(filePath);
            return digestStream(input);
        } finally {
            IoUtil.closeQuietly(input);
        }
    }

    public static String digestFileAndClose(File file) throws IOException {
        FileInputStream input = null;

        try {
            input = new FileInputStream(file);
            return digestStream(input);
        } finally {
            IoUtil.close(input);
        }
    }
}
