// Stand-in for the customised ijkplayer's IMediaPlayer (not served): the listener types and info codes its callers use.
package tv.danmaku.ijk.media.player;

import android.os.Message;

public interface IMediaPlayer {
    int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    int MEDIA_INFO_BUFFERING_START = 701;
    int MEDIA_INFO_BUFFERING_END = 702;
    int MEDIA_INFO_VIDEO_ROTATION_CHANGED = 10001;

    int MEDIA_ERROR_IJK_PLAYER = -10000;

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    /** The fork's raw player messages (what: 1 prepared, 2 playback complete, 4 seek complete, 5 video size, 100 error, 200 info). */
    interface OnInkeMessageListener {
        void onMessage(Message msg, Object info);
    }
}
