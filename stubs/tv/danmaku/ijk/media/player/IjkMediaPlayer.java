// Stand-in for the customised ijkplayer's IjkMediaPlayer (not served; its native libraries can't be had): a device that
// hands playback on to android.media.MediaPlayer and reports through the fork's listeners with ijkplayer's message codes.
// Members of the fork's own engine (pzsp preload, kronos, cache, filters, dumps, debug info) have nothing to drive here.
package tv.danmaku.ijk.media.player;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * MediaPlayer's prepared, completion, seek-complete and error callbacks are turned into the fork's
 * raw messages with ijkplayer's codes, and completion and error also reach the plain listeners.
 * mPrepared is set in onPrepared and cleared by an error, stop, reset and release. It gates start,
 * pause, stop, seeking and the position, duration and size getters, so until then they do nothing
 * or give 0.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    public static final int IJK_LOG_ERROR = 6;
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;
    public static final int SDL_FCC_RV32 = 0x32335652;

    private static final int MEDIA_PREPARED = 1;
    private static final int MEDIA_PLAYBACK_COMPLETE = 2;
    private static final int MEDIA_SEEK_COMPLETE = 4;
    private static final int MEDIA_ERROR = 100;

    public interface OnNativeInvokeListener {
        boolean onNativeInvoke(int what, Bundle args);
    }

    public interface OnMediaCodecSelectListener {
        String onMediaCodecSelect(IMediaPlayer mp, String mimeType, int profile, int level);
    }

    public interface DisplayVideoDataListener {
    }

    private final MediaPlayer mPlayer = new MediaPlayer();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnInkeMessageListener mInkeMessageListener;
    private OnErrorListener mErrorListener;
    private OnCompletionListener mCompletionListener;
    private boolean mStartOnPrepared = true;
    private boolean mPrepared;
    private boolean mMuted;
    private float mVolume = 1.0f;
    private String mPath;
    private volatile byte[] mClip;
    private Exception mSourceError;

    /**
     * libLoader, ikFlag and ikUserData are ignored and nothing native is loaded, unlike ijkplayer,
     * which loads its libraries through the given loader.
     */
    public IjkMediaPlayer(IjkLibLoader libLoader, int ikFlag, long ikUserData) {
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPrepared = true;
                if (mStartOnPrepared) {
                    mp.start();
                }
                sendMessage(MEDIA_PREPARED, 0, 0);
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                sendMessage(MEDIA_PLAYBACK_COMPLETE, 0, 0);
                if (mCompletionListener != null) {
                    mCompletionListener.onCompletion(IjkMediaPlayer.this);
                }
            }
        });
        mPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                sendMessage(MEDIA_SEEK_COMPLETE, 0, 0);
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mPrepared = false;
                notifyError(what);
                return true;
            }
        });
    }

    private void sendMessage(int what, int arg1, int arg2) {
        if (mInkeMessageListener != null) {
            mInkeMessageListener.onMessage(Message.obtain(null, what, arg1, arg2), null);
        }
    }

    private void notifyError(int extra) {
        sendMessage(MEDIA_ERROR, MEDIA_ERROR_IJK_PLAYER, extra);
        if (mErrorListener != null) {
            mErrorListener.onError(this, MEDIA_ERROR_IJK_PLAYER, extra);
        }
    }

    /**
     * Empty here; ijkplayer sets its native log level.
     */
    public static void native_setLogLevel(int level) {
    }

    public static void psglobal_init(String path) {
    }

    public static void psglobal_preload(String url) {
    }

    /**
     * Only start-on-prepared takes effect here; ijkplayer passes every option on to its native
     * player.
     */
    public void setOption(int category, String name, long value) {
        if (category == OPT_CATEGORY_PLAYER && "start-on-prepared".equals(name)) {
            mStartOnPrepared = value != 0;
        }
    }

    /**
     * Ignored here, unlike ijkplayer, which passes string options on to its native player.
     */
    public void setOption(int category, String name, String value) {
    }

    public void setOnInkeMessageListener(OnInkeMessageListener listener) {
        mInkeMessageListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mErrorListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mCompletionListener = listener;
    }

    /**
     * The listener is dropped and never called; ijkplayer's native layer calls it for events such
     * as opening connections.
     */
    public void setOnNativeInvokeListener(OnNativeInvokeListener listener) {
    }

    /**
     * Never consulted here; ijkplayer asks it to name a decoder when MediaCodec decoding is on.
     */
    public void setOnMediaCodecSelectListener(OnMediaCodecSelectListener listener) {
    }

    /** Like ijkplayer, an unreadable source is reported through the error listener once preparing starts. */
    public void setDataSource(String path) {
        mPath = path;
        mClip = null;
        mSourceError = null;
        try {
            mPlayer.setDataSource(path);
        } catch (IOException | RuntimeException e) {
            mSourceError = e;
        }
    }

    public void prepareAsync() {
        if (mSourceError != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyError(MediaPlayer.MEDIA_ERROR_IO);
                }
            });
            return;
        }
        final String path = mPath;
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] clip = readClip(path);
                if (path.equals(mPath)) {
                    mClip = clip;
                }
            }
        }).start();
        mPlayer.prepareAsync();
    }

    /** Before the source is prepared, the start-on-prepared option decides. */
    public void start() {
        if (mPrepared) {
            mPlayer.start();
        }
    }

    public boolean isPlaying() {
        return mPrepared && mPlayer.isPlaying();
    }

    public void pause() {
        if (mPrepared) {
            mPlayer.pause();
        }
    }

    public void stop() {
        if (mPrepared) {
            mPlayer.stop();
            mPrepared = false;
        }
    }

    public void reset() {
        mPlayer.reset();
        mPrepared = false;
        mPath = null;
        mClip = null;
        mSourceError = null;
    }

    public void release() {
        mPlayer.release();
        mPrepared = false;
        mPath = null;
    }

    public void seekTo(long msec) {
        if (mPrepared) {
            mPlayer.seekTo((int) msec);
        }
    }

    public long getCurrentPosition() {
        return mPrepared ? mPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return mPrepared ? mPlayer.getDuration() : 0;
    }

    public int getVideoWidth() {
        return mPrepared ? mPlayer.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        return mPrepared ? mPlayer.getVideoHeight() : 0;
    }

    public void setLooping(boolean looping) {
        mPlayer.setLooping(looping);
    }

    public void setDisplay(SurfaceHolder sh) {
        mPlayer.setDisplay(sh);
    }

    public void setDisplay(Surface surface) {
        mPlayer.setSurface(surface);
    }

    public void setDisplayInterface(DisplayVideoDataListener listener, boolean isRaw) {
    }

    public void setAudioMute(boolean muted) {
        mMuted = muted;
        mPlayer.setVolume(mMuted ? 0 : mVolume, mMuted ? 0 : mVolume);
    }

    public void setVolume_(float volume) {
        mVolume = volume;
        setAudioMute(mMuted);
    }

    /**
     * Peak level (0..32768) of the 16-bit PCM in the 20 ms at the play position, when the clip (a local file or a
     * streamed one, read once when preparing) is RIFF/WAVE; 0 for anything this stand-in cannot read.
     */
    public int getVoicePower() {
        byte[] clip = mClip;
        if (!isPlaying() || clip == null || clip.length < 44) {
            return 0;
        }
        ByteBuffer h = ByteBuffer.wrap(clip).order(ByteOrder.LITTLE_ENDIAN);
        if (h.getInt(0) != 0x46464952 || h.getInt(8) != 0x45564157 || h.getShort(34) != 16) {
            return 0;
        }
        int channels = h.getShort(22);
        int rate = h.getInt(24);
        long start = 44 + (long) mPlayer.getCurrentPosition() * rate / 1000 * channels * 2;
        int peak = 0;
        for (long i = start; i + 1 < Math.min(clip.length, start + rate / 50 * channels * 2); i += 2) {
            peak = Math.max(peak, Math.abs(h.getShort((int) i)));
        }
        return peak;
    }

    private static byte[] readClip(String path) {
        try (InputStream in = new File(path).isFile() ? new FileInputStream(path) : new URL(path).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    public void psAudioMute(int mute) {
    }

    public void setPlaybackChaseRate(boolean enable, float slowRate, float fastRate, int minDelay, int maxDelay) {
    }

    public long getDebugInfoLong(int key) {
        return 0;
    }

    public long getAudioCachedDuration() {
        return 0;
    }

    public int getVideoDecoder() {
        return 0;
    }

    public String getDebugMetaData() {
        return "";
    }

    public String getDebugCacheInfo() {
        return "";
    }

    public String getNodeIp() {
        return null;
    }

    public void transform(String url) {
    }

    public void playCache(String url, String filter) {
    }

    public void playCacheBackground(String url, String filter) {
    }

    public boolean checkPreDownloadedFile(String path) {
        return false;
    }

    public void enableFilter(boolean enable) {
    }

    public void setFilterType(String lutPath, int type) {
    }

    public void enableVideoFadeOut(boolean enable) {
    }

    public int setAudioDumpPath(String dumpPath) {
        return 0;
    }

    public int setAudioDumpStart() {
        return 0;
    }

    public int setAudioDumpStop() {
        return 0;
    }

    public void setAudioFade(int decibelReductionValue) {
    }

    public void setAudioGain(int decibelGainValue) {
    }

    public void setPlayerCachePreload(String fid, long preloadSize) {
    }

    public void stopPlayerCachePreload() {
    }

    public void setAudioSID(int sid) {
    }

    public void startPlayTime(long time) {
    }

    public void setAudioSpeed(float speed) {
    }
}
