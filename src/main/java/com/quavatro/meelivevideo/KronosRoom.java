package com.quavatro.meelivevideo;

import java.lang.ref.WeakReference;

/**
 * JNI front of the native kronos room dispatcher; the native side answers through streamInfoCallback,
 * which hands the dispatch result on to the player.
 */
public class KronosRoom {

    static {
        VideoEngine.loadLibraries();
    }

    /**
     * Weak so the native room does not keep the player alive; callbacks after the player is
     * collected are dropped.
     */
    private final WeakReference<VideoPlayer> mPlayer;

    public KronosRoom(VideoPlayer player) {
        mPlayer = new WeakReference<>(player);
    }

    public native void initRoomManager(String roomId, int slot);

    public native void kronosSetRoomInfo(String url, String roomId, int slot);

    public native void kronosStartGetInfo();

    public native void kronosStartPlay(String roomId, int slot);

    public native void kronosRedispatch(boolean isPublish, long ssrc);

    /**
     * Called only from native code, which finds it by name and signature; renaming it or changing
     * its parameters breaks that lookup.
     */
    private void streamInfoCallback(int reqSeq, int status, long localSsrc, long dstSsrc, String clsSrvIp, int port) {
        VideoPlayer player = mPlayer.get();
        if (player != null) {
            player.streamInfoCallback(reqSeq, status, localSsrc, dstSsrc, clsSrvIp, port);
        }
    }
}
