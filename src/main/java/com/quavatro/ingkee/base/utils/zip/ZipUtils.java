/*
 * Compresses byte arrays to a zlib stream and expands them again, using 1 KB buffers and releasing
 * the native Deflater or Inflater before returning.
 */
package com.quavatro.ingkee.base.utils.zip;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * zlib (deflate) compression of the long-connection bodies.
 */
public class ZipUtils {

    private ZipUtils() {
    }

    /**
     * finish is called before the loop so deflate also writes the stream end; the loop runs until
     * finished reports that all output, trailer included, has been taken out.
     */
    public static byte[] zip(byte[] data) {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length + 16);
        byte[] buf = new byte[1024];
        while (!deflater.finished()) {
            out.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        return out.toByteArray();
    }

    public static byte[] unzip(byte[] data) throws DataFormatException {
        // Empty input is returned as it is instead of being inflated.
        if (data.length == 0) {
            return data;
        }
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 2);
        byte[] buf = new byte[1024];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buf);
                // No output, no end of stream, and a need for more input or for a dictionary means
                // the data stops short; throwing here keeps the loop from spinning forever.
                if (n == 0 && !inflater.finished() && (inflater.needsInput() || inflater.needsDictionary())) {
                    throw new DataFormatException("truncated zlib data");
                }
                out.write(buf, 0, n);
            }
        } finally {
            // end runs in finally, so the native inflater is released on the error path as well.
            inflater.end();
        }
        return out.toByteArray();
    }
}
