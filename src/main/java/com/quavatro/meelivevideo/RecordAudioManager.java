package com.quavatro.meelivevideo;

/**
 * Voice recording to an m4a file through the audio engine: AudioSender encodes what its AudioRecorder captures
 * from the microphone into the file and reports the voice level to the SpectrumListenr.
 */
public class RecordAudioManager {

    public interface SpectrumListenr {
        void AudioPower(int power, long duration);
    }

    /**
     * Voice settings: 44.1 kHz mono at 64 kbit/s.
     */
    private static final int SAMPLE_RATE = 44100;
    private static final int CHANNELS = 1;
    private static final int BITRATE = 64000;

    private AudioSender mSender;
    private SpectrumListenr mListener;

    public void setSpectrumLister(SpectrumListenr listener) {
        mListener = listener;
        // The listener is kept so that a sender opened later gets it as well.
        if (mSender != null) {
            mSender.setSpectrumLister(listener);
        }
    }

    public void openAudioRecorder() {
        // Must run before start and stop, which use mSender without a null check.
        mSender = new AudioSender(new VideoEngine());
        mSender.setAudioParams(SAMPLE_RATE, CHANNELS, BITRATE);
        mSender.setSpectrumLister(mListener);
    }

    public void startM4aRecorder(String path, int len) {
        mSender.setM4aFilePath(path, len);
        mSender.setSendMP4();
        mSender.startSend(0, 0, 0);
    }

    public void stopM4aRecorder() {
        mSender.stopSend();
    }

    public void closeAudioRecorder() {
        mSender.release();
        mSender = null;
        // mSender is null from here on, so start or stop throws NullPointerException until the
        // recorder is opened again.
        AudioRecorder.finalRelease();
    }
}
