// Robolectric shadow standing in for the native audio engine behind AudioSender (its native library can't be had).
// Like the native code it builds the engine's AudioRecorder, starts and stops it, and posts the voice level through
// postEventFromNative. It writes the captured 16-bit PCM at the m4a path in a RIFF/WAVE container: Robolectric has
// no AAC encoder or MP4 muxer (its MediaCodec/MediaMuxer only pass bytes through), and WAV is the smallest honest
// container that MediaPlayer, and the ijkplayer stand-in's getVoicePower, can read back.
package media.shadows;

import com.quavatro.meelivevideo.AudioRecorder;
import com.quavatro.meelivevideo.AudioSender;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@Implements(value = AudioSender.class, isInAndroidSdk = false)
public class ShadowAudioSender {

    @RealObject
    private AudioSender realSender;

    private int mSampleRate = 44100;
    private int mChannels = 1;
    private String mPath;
    private AudioRecorder mRecorder;
    private RandomAccessFile mFile;
    private long mDataBytes;
    private long mStartMillis;

    @Implementation
    protected void setAudioParams(int sampleRate, int channels, int bitrate) {
        mSampleRate = sampleRate;
        mChannels = channels;
    }

    @Implementation
    protected void setM4aFilePath(String file, int len) {
        mPath = file;
    }

    @Implementation
    protected Object getRecorderObj() {
        return mRecorder;
    }

    @Implementation
    protected synchronized void startSend(int sendId, int audioSessionId, int isMicOrMedia) {
        try {
            closeFile();
            mFile = new RandomAccessFile(mPath, "rw");
            mFile.setLength(0);
            mFile.write(new byte[44]);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        mDataBytes = 0;
        if (mRecorder == null) {
            mRecorder = new AudioRecorder(mSampleRate, mChannels);
        }
        ShadowAudioRecorder.sink = this;
        mStartMillis = System.currentTimeMillis();
        mRecorder.startRecord();
    }

    @Implementation
    protected synchronized void stopSend() {
        if (mRecorder != null) {
            mRecorder.stopRecord();
        }
        try {
            closeFile();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected void _release() {
        stopSend();
        mRecorder = null;
        ShadowAudioRecorder.sink = null;
    }

    /** Takes one buffer from the recorder once its time has passed, as a microphone delivers it. */
    void onAudioData(byte[] data, int size) {
        long ahead = (mDataBytes + size) * 1000 / (mSampleRate * mChannels * 2) - (System.currentTimeMillis() - mStartMillis);
        if (ahead > 0) {
            try {
                Thread.sleep(ahead);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        long durationMs;
        synchronized (this) {
            if (mFile == null) {
                return;
            }
            try {
                mFile.write(data, 0, size);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            mDataBytes += size;
            durationMs = mDataBytes * 1000 / (mSampleRate * mChannels * 2);
        }
        postEvent(level(data, size), durationMs);
    }

    /** Voice level in decibels of the buffer's RMS over one sample step (0 for silence, about 90 at full scale). */
    private static int level(byte[] data, int size) {
        double sum = 0;
        int samples = size / 2;
        for (int i = 0; i + 1 < size; i += 2) {
            short s = (short) ((data[i] & 0xff) | (data[i + 1] << 8));
            sum += s * s;
        }
        double rms = samples == 0 ? 0 : Math.sqrt(sum / samples);
        return rms < 1 ? 0 : (int) (20 * Math.log10(rms));
    }

    private void postEvent(int power, long durationMs) {
        try {
            Method post = AudioSender.class.getDeclaredMethod("postEventFromNative", int.class, long.class, long.class);
            post.setAccessible(true);
            post.invoke(realSender, power, durationMs, 0L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void closeFile() throws IOException {
        if (mFile == null) {
            return;
        }
        ByteBuffer h = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        h.putInt(0x46464952).putInt((int) (36 + mDataBytes)).putInt(0x45564157);
        h.putInt(0x20746d66).putInt(16).putShort((short) 1).putShort((short) mChannels).putInt(mSampleRate)
                .putInt(mSampleRate * mChannels * 2).putShort((short) (mChannels * 2)).putShort((short) 16);
        h.putInt(0x61746164).putInt((int) mDataBytes);
        mFile.seek(0);
        mFile.write(h.array());
        mFile.close();
        mFile = null;
    }
}
