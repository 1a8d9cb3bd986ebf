/*
 * Wraps one shared, lazily created VideoPlayer behind static methods so that only one voice clip
 * plays at a time. Each play call records its url and callback in static fields before starting,
 * and the event listener reads those fields to report failure or completion. The listener also
 * clears currentUrl on those events, as do stop, release and a failed start. This lets
 * getCurrentUrl tell callers which clip, if any, is active. pause and resume work together through
 * the paused flag, and release drops the player so that the next play builds a new one.
 */
package com.ralmevia.queen.audio;

import com.quavatro.ingkee.base.utils.AppUtils;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.meelivevideo.VideoEvent;
import com.quavatro.meelivevideo.VideoPlayer;

public class MediaManager {

    private static final String TAG = MediaManager.class.getSimpleName();
    /**
     * Created by the first play call and set back to null by release.
     */
    private static VideoPlayer player;
    /**
     * Set by pause and stop and read by resume, so resume restarts only a player that one of those
     * methods halted.
     */
    public static boolean paused;
    /**
     * Url passed to the latest play call, or null once that clip failed, finished or was stopped
     * or released.
     */
    private static String currentUrl = null;
    /**
     * Replaced on every play, so events from an earlier clip that arrive late go to the newest
     * caller.
     */
    private static MediaPlayCallback currentCallback;

    public static void play(String url, final MediaPlayCallback callback) {
        play(url,callback,false);
    }
    /**
     * With loop set, the player is asked to repeat the clip, so the finish event may not come; the
     * two-argument overload passes false.
     */
    public static void play(String url, final MediaPlayCallback callback, boolean loop) {
        currentUrl = url;
        currentCallback = callback;
        if (player == null) {
            player = new VideoPlayer(AppUtils.getAppContext());
            // The listener is attached only when the player is first created; it tells the
            // callback of the latest play call.
            player.setEventListener(new VideoEvent.EventListener() {
                @Override
                public void onVideoEvent(int event) {
                    switch (event) {
                        // playback failed
                        case 3:
                            if (currentCallback != null) {
                                currentCallback.onMediaPlayFailed();
                            }
                            currentUrl = null;
                            player.reset();
                            break;

                        // playback finished
                        case 18:
                            // Cleared before the callback, which may start the next clip.
                            currentUrl = null;
                            if (currentCallback != null) {

                                currentCallback.onMediaFinish();
                            }
                            break;
                    }

                }
            });
        } else {
            // An existing player is reset so that it can accept a new stream url; the old clip's
            // callback has already been replaced above.
            player.reset();
        }
        player.setLoopPlay(loop);
        // Each of these three exceptions clears currentUrl and calls the failure method of the
        // callback passed in. It is the same object as currentCallback at this point, and the
        // exception is not rethrown.
        try {
            player.setStreamUrl(url, false);
            player.start();
        } catch (IllegalArgumentException e) {
            currentUrl = null;
            if (callback != null) {
                callback.onMediaPlayFailed();
            }
            e.printStackTrace();
        } catch (SecurityException e) {
            currentUrl = null;
            if (callback != null) {
                callback.onMediaPlayFailed();
            }
            e.printStackTrace();
        } catch (IllegalStateException e) {
            currentUrl = null;
            if (callback != null) {
                callback.onMediaPlayFailed();
            }
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless a clip is actually playing, so paused stays false after a pause on an
     * idle player.
     */
    public static void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
            paused = true;
        }
    }

    /**
     * Restarts the current clip from position 0; any exception is only printed.
     */
    public static void replay() {
        if (player != null) {
            try {
                player.Seek(0);
                player.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void stop() {
        if (player != null && player.isPlaying()) {
            player.stop();
            paused = true;
        }
        currentUrl = null;
    }

    /**
     * Starts the player again only after pause or stop set paused, then clears the flag.
     */
    public static void resume() {
        if (player != null && paused) {
            player.start();
            paused = false;
        }
    }

    public static boolean isPlaying() {
        if (player != null) {
            return player.isPlaying();
        }
        return false;
    }

    /**
     * The next play call creates a fresh player and attaches a new listener.
     */
    public static void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        currentUrl = null;
    }

    /**
     * Returns 0 when no player exists; otherwise it returns the level the player reports.
     */
    public static int getVoicePower() {
        if (player != null) {
            return player.getVoicePower();
        }
        return 0;
    }

    /**
     * Returns 0 when no player exists.
     */
    public static long getCurrentPosition() {
        if (player != null) {
            return player.getCurrentPosition();
        }
        return 0;
    }

    public static String getCurrentUrl() {
        return currentUrl;
    }

    /**
     * ProguardKeep is extended so the interface can be used by name; it takes exactly one of the
     * two calls per failed or finished clip.
     */
    public interface MediaPlayCallback extends ProguardKeep {
        void onMediaPlayFailed();

        void onMediaFinish();
    }

}
