package com.quavatro.meelivevideo;

/**
 * The media engine's Java handle; loads the player and engine native libraries once per process.
 */
public class VideoEngine {

    private static boolean sLoaded = false;

    public static synchronized void loadLibraries() {
        // A failed load throws before sLoaded is set, so the next call tries again.
        if (!sLoaded) {
            System.loadLibrary("ijkffmpeg");
            System.loadLibrary("ijksdl");
            System.loadLibrary("ijkplayer");
            System.loadLibrary("meelivevideo");
            sLoaded = true;
        }
    }
}
