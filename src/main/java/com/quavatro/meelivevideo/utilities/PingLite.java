package com.quavatro.meelivevideo.utilities;

import java.io.IOException;
import java.net.InetAddress;

/**
 * Checks that an address answers within a second.
 */
public class PingLite {

    public static boolean ping(String address) {
        try {
            // The name lookup can block past the 1000 ms limit; unknown hosts give false.
            return InetAddress.getByName(address).isReachable(1000);
        } catch (IOException e) {
            return false;
        }
    }
}
