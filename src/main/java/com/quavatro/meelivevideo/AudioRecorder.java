/*
 * Captures 16-bit PCM audio from the device's default audio source and hands each captured buffer
 * to native code through onAudioData. All instances share one static AudioRecord, created by the
 * first constructor and kept until finalRelease releases it. startRecord runs a RecordTask on a
 * cached thread pool, and that task reads until stopRecord clears mStarted. stopRecord returns
 * without waiting, so finalRelease, which polls the task flags before releasing, has to come after
 * it. Echo cancellation, gain control and noise suppression attach to the shared recorder's audio
 * session.
 */
package com.quavatro.meelivevideo;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.os.Build;
import android.util.Log;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AudioRecorder {
    private int mNativeContext;
    private final String TAG = AudioRecorder.class.getSimpleName();
    public static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    public static final int AUDIO_CHANNEL_COUNT = 2;


    private int mSampleRate = 44100;
    private int mChannels = AUDIO_CHANNEL_COUNT;
    private int mChannelConfig = AudioFormat.CHANNEL_IN_STEREO;

    /**
     * Static, so every instance reads from the same recorder; it is null before the first
     * constructor runs and again after finalRelease.
     */
    private static AudioRecord mAudioRecord = null;
    private int mBufferSize;
    /**
     * Milliseconds of audio that one minimum-size buffer holds, set in the constructor.
     */
    private long mBufferTime;

    private boolean mStarted;

    private AcousticEchoCanceler canceler;
    private AutomaticGainControl agc;
    private NoiseSuppressor ns;

    // 线程池
    private static ExecutorService mThreadPool = Executors.newCachedThreadPool();
    // only one ready buffer queue, since mAudioRecord is a single shared object
    private ArrayBlockingQueue<byte[]> recordReadyQueue = new ArrayBlockingQueue<byte[]>(37);

    /**
     * Static flags the tasks set while their loops run; finalRelease polls both, and RecordTask
     * posts the stop marker only while sendThreadRuning is true.
     */
    private static boolean recordThreadRuning = false;
    private static boolean sendThreadRuning = false;


    public AudioRecorder(int sampleRate, int channels) {
        Log.d(TAG, "new AudioRecorder channels: " + channels + ", sampleRate: " + sampleRate);
        mSampleRate = sampleRate;
        mChannels = channels;

        if (mChannels == 1) {
            mChannelConfig = AudioFormat.CHANNEL_IN_MONO;
        } else {
            mChannelConfig = AudioFormat.CHANNEL_IN_STEREO;
        }

        mBufferSize = AudioRecord.getMinBufferSize(mSampleRate, mChannelConfig, AUDIO_FORMAT);
        // Only the first constructor creates the recorder; later instances reuse it with its
        // original rate and channels, while mBufferSize is still recomputed from their own
        // parameters.
        if (mAudioRecord == null) {
            mAudioRecord = new AudioRecord(
                    MediaRecorder.AudioSource.DEFAULT,
                    mSampleRate,
                    mChannelConfig,
                    AUDIO_FORMAT,
                    mBufferSize
            );
        }

        // The 2 is bytes per 16-bit sample; for example, a minimum buffer of 3528 bytes at 44100
        // Hz stereo gives 3528000 / 176400 = 20 ms, and integer division drops any fraction.
        mBufferTime = (mBufferSize * 1000) / (mSampleRate * 2 * mChannels);
        Log.e("ljc", "mBufferSize:" + mBufferSize + " " + "mBufferTime:" + mBufferTime);
    }

    /**
     * Yields -1 when the shared recorder does not exist.
     */
    public int getSID() {
        int sid = -1;
        if (mAudioRecord != null) {
            sid = mAudioRecord.getAudioSessionId();
        }
        return sid;
    }

    // 是否支持aec
    public boolean isSupportAEC() {
        return AcousticEchoCanceler.isAvailable();
    }

    // init aec with audio session id
    public boolean initAEC(int sid) {
        // A second call returns false without creating new effects; gain control and noise
        // suppression are created but not enabled here, and the result reflects only the echo
        // canceler.
        if (canceler != null) {
            return false;
        }

        canceler = AcousticEchoCanceler.create(sid);
        agc = AutomaticGainControl.create(sid);
        ns = NoiseSuppressor.create(sid);
        Log.e("ljc", "agc:" + agc + " ns:" + ns);
        if (canceler != null) {
            canceler.setEnabled(true);
            return canceler.getEnabled();
        }

        return false;
    }

    // enable aec
    public boolean enableAEC(boolean enable) {
        // The audio effect classes are not available below API level 16.
        if (Build.VERSION.SDK_INT < 16) {
            return false;
        }

        // Creates the effects on demand on the shared recorder's session.
        if (canceler == null && isSupportAEC()) {
            initAEC(mAudioRecord.getAudioSessionId());
        }

        if (canceler == null) {
            return false;
        }

        canceler.setEnabled(enable);
        boolean eb = canceler.getEnabled();
        Log.e("ljc", "android a recorder aec enabled:" + eb);
        // True only when the canceler ends in the requested state, so disabling it and reading
        // back false also returns true.
        return enable == eb;
    }

    /**
     * Changes only these fields; mBufferSize and the shared recorder are left as they are.
     */
    public void setParam(int sampleRate, int channels){
        mSampleRate = sampleRate;
        mChannels = channels;

        if (mChannels == 1) {
            mChannelConfig = AudioFormat.CHANNEL_IN_MONO;
        } else {
            mChannelConfig = AudioFormat.CHANNEL_IN_STEREO;
        }
    }

    /**
     * The guard stops repeated calls from starting a second task while one is running.
     */
    public void startRecord() {
        if (!mStarted) {
            mStarted = true;
            mThreadPool.execute(new RecordTask());
        }
    }

    /**
     * The running RecordTask sees the cleared flag only after its current read returns, and then
     * stops the recorder.
     */
    public void stopRecord() {
        if (mStarted) {
            mStarted = false;
        }
    }

    /**
     * Takes buffers from recordReadyQueue on its own thread and passes each to onAudioData; a
     * one-byte array is the stop marker, and an interrupt leaves audioData null so the loop just
     * rechecks mStarted.
     */
    private class SendTask implements Runnable {
        @Override
        public void run() {
            sendThreadRuning = true;
            Log.e("ljc", "audio SendTask start");
            byte[] audioData;
            while (mStarted) {
                audioData = null;
                try {
                    audioData = recordReadyQueue.take();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (audioData != null) {
                    if (audioData.length == 1) {
                        break;
                    }

                    onAudioData(audioData, audioData.length);
                }
            }
            sendThreadRuning = false;
        }
    }

    private class RecordTask implements Runnable {
        /**
         * Fixed when the task is built, from the minimum buffer size the constructor computed.
         */
        private final int MAX_BYTES_PER_FRAME = mBufferSize;

        private long mTimeStamp;

        public void run() {
            try {
                // If startRecording throws, the task returns before setting recordThreadRuning, so
                // finalRelease will not wait for it.
                mAudioRecord.startRecording();
            } catch (Exception e) {
                Log.e("ljc", "mAudioRecord.startRecording exception exit!!!!!!!!");
                return;
            }
            Log.e("ljc", "audio RecordTask start");
            recordThreadRuning = true;
            byte[] audioData = new byte[MAX_BYTES_PER_FRAME];
            // Keep reading frames until recording is stopped or the recorder is released.
            while (mStarted && mAudioRecord != null) {
                // A zero or negative result is an error code; it is logged and the loop reads
                // again.
                int readBytes = mAudioRecord.read(audioData, 0, MAX_BYTES_PER_FRAME);

                if (readBytes > 0) {
                    // The same array is reused for every read.
                    onAudioData(audioData, audioData.length);
                } else {
                    Log.e("ljc", "audio record fail ret:" + readBytes);
                }
            }
            recordThreadRuning = false;

            if (mAudioRecord != null) {
                try {
                    mAudioRecord.stop();
                }catch (Exception e){
                    Log.e("ljc", "mAudioRecord stop exception !!!!!!!!");
                }
            }
            // The one-byte marker wakes a SendTask blocked in take so that it exits; add throws if
            // all 37 slots are full, and that exception is caught here.
            if (sendThreadRuning == true) {
                try {
                    // 发一个空包给send线程, 让他退出
                    recordReadyQueue.add(new byte[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Blocks the caller, checking every 10 ms, until neither task flag is set, then releases the
     * recorder so that the next constructor builds a new one.
     */
    public static void finalRelease() {
        while (recordThreadRuning == true) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        while (sendThreadRuning == true) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (mAudioRecord != null) {
            mAudioRecord.release();
            mAudioRecord = null;
        }
        Log.e("ljc", "mAudioRecord released");
    }

    @SuppressWarnings("unused")
    private native void onAudioData(byte[] data, int size);
}
