/*
 * Forwarding layer: each static method calls the same-named method of PushRegisterManager.
 * PushComponent and the vivo receiver call this class rather than the manager directly.
 */
package com.ralmevia.queen.push;

public class PushRegisterProxy {

    private static final String TAG = "PushRegisterProxy";

    public static void registerAll() {
        PushRegisterManager.registerAll();
    }

    /**
     * The uid must be positive, as PushRegisterManager.unregisterPush requires.
     */
    public static void unregisterPush(int uid) {
        PushRegisterManager.unregisterPush(uid);
    }

    public static void registerJPush() {
        PushRegisterManager.registerJPush();
    }

    public static void registerMiPush() {
        PushRegisterManager.registerMiPush();
    }

    public static void registerHuaWeiPush() {
        PushRegisterManager.registerHuaWeiPush();
    }

    public static void registerVivoPush() {
        PushRegisterManager.registerVivoPush();
    }
}
