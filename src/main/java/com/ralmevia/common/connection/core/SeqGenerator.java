/*
 * Hands out process-wide sequence numbers from one synchronized static counter.
 */
package com.ralmevia.common.connection.core;

import com.ralmevia.common.connection.core.primitives.UInt16;

public class SeqGenerator {

    private SeqGenerator() {
    }

    private static int seq = 0;

    public synchronized static UInt16 genSeq() {
        seq++;
        // The remainder keeps values in 0..65534, so seq 65535 gives 0.
        return UInt16.of(seq % 65535);
    }
}
