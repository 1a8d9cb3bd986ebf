/*
 * Computes MD5 digests and renders them as 32 lower-case hex characters, two per byte. A fresh
 * MessageDigest is made for each call, so no digest state is shared between threads.
 */
package com.quavatro.ingkee.base.utils.digest;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Lower-case hex MD5 digests of bytes and streams.
 */
public class HashUtil {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private HashUtil() {
    }

    private static MessageDigest md5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Wraps the checked exception because MD5 is an algorithm every Java platform must
            // provide.
            throw new IllegalStateException(e);
        }
    }

    public static String hexDigest(byte[] bytes) {
        return toHex(md5().digest(bytes));
    }

    public static String hexDigest(InputStream in) throws IOException {
        MessageDigest digest = md5();
        byte[] buf = new byte[8192];
        int n;
        // Reads in 8 KB chunks until end of stream; the stream is left open for the caller.
        while ((n = in.read(buf)) != -1) {
            digest.update(buf, 0, n);
        }
        return toHex(digest.digest());
    }

    private static String toHex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Masking after the shift drops sign extension: byte 0xAB (-85) >> 4 is -6, & 0xf
            // gives 10, so 'a', and the low nibble gives 11, 'b'.
            out[i * 2] = HEX[(bytes[i] >> 4) & 0xf];
            out[i * 2 + 1] = HEX[bytes[i] & 0xf];
        }
        return new String(out);
    }
}
