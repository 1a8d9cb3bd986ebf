/*
 * Closes closeables and ignores null; closeQuietly also swallows the IOException.
 */
package com.quavatro.ingkee.base.utils.io;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closing streams and other closeables.
 */
public class IoUtil {

    private IoUtil() {
    }

    public static void close(Closeable closeable) throws IOException {
        if (closeable != null) {
            closeable.close();
        }
    }

    public static void closeQuietly(Closeable closeable) {
        try {
            // Only IOException is swallowed; any other exception thrown by close still propagates.
            close(closeable);
        } catch (IOException ignored) {
        }
    }
}
