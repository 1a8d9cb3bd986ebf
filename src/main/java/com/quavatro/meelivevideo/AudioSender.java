/*
 * Java front end for a native audio sending and effects engine. The static block loads the native
 * libraries through VideoEngine and then calls native_init, and each constructor passes native
 * code a weak reference to the VideoEngine. Sound environment, pitch, gains, music playback,
 * output files and send start/stop all go straight to native methods. postEventFromNative forwards
 * power events to a registered SpectrumListenr. release frees native resources on demand, and
 * finalize calls native_finalize when the object is collected.
 */
package com.quavatro.meelivevideo;

import android.util.Log;

import java.lang.ref.WeakReference;

public class AudioSender {

    public static final String TAG = "AudioSender-java";

    /**
     * Environment ids for setEnvironment; the values 1 to 4 have no constant here.
     */
    public static final int env_none = 0;
    public static final int env_low = 5;
    public static final int env_round = 6;
    public static final int env_high = 7;
    public static final int env_pop = 8;
    public static final int env_holl = 9;
    public static final int env_vacant = 10;

    // 0 - 3降调，4是原调，5 - 8升调
    public static final int tone_lower_four = 0;
    public static final int tone_lower_three = 1;
    public static final int tone_lower_two = 2;
    public static final int tone_lower_one = 3;
    public static final int tone_no = 4;
    public static final int tone_higher_one = 5;
    public static final int tone_higher_two = 6;
    public static final int tone_higer_three = 7;
    public static final int tone_higer_four = 8;

    static {
        // Libraries must be loaded before native_init, because that native method is resolved from
        // them.
        VideoEngine.loadLibraries();
        native_init();
    }

    public AudioSender(VideoEngine engine) {
        // 将java层的engine实例传递到native层
        native_setup(new WeakReference<VideoEngine>(engine));
    }

    public int getmNativeContext() {
        return mNativeContext;
    }

    /**
     * No Java code here assigns it, so any value it has comes from native code.
     */
    private int mNativeContext;

    @Override
    protected void finalize() throws Throwable {
        Log.e("ljc", "as finalize call!!!!!!");
        super.finalize();
        // Object.finalize does nothing, so calling super first still lets native_finalize run.
        native_finalize();
    }

    //调用release接口
    public void release() {
        Log.e("ljc", "as release call!!!!!!");
        _release();
    }

    public native void setEnvironment(int env);

    public native void setAudioMute(boolean mute);

    public native void setMusicTone(int tone);

    public native void setMusicGain(float gain);

    public native void setVoiceGain(float gain);

    public native void playMusic(String music_url, long pos);

    public native void pauseRecordWaveFile(boolean pause);

    public native long getMusicPos();

    public native void stopMusic();

    public native String getMusicPath();

    public native int getMusicTime();

    public native int getPlayTime();

    public native void startSend(int send_id, int audio_session_id, int is_mic_or_media);

    public native void stopSend();

    public native void setSendMP4();

    public native void setSendLink(int type);

    public native void setWaveFilePath(String file, int len);

    public native void setM4aFilePath(String file, int len);

    public native void setAudioSpeed(float speed);

    public native void setHeadphone(boolean head_phone);

    public native void collectPublishInfo();

    public native void resetPublishParams();

    public native void setAudioEffectParams(String json);

    private native void _release();

    private native void native_finalize();

    private static native void native_init(); // 全局的初始化函数

    private native void native_setup(Object s);

    public native Object getRecorderObj();

    public native void setEnableSpeechEngine(boolean enable);

    //设置aec 开关
    public native void setAECEnable(boolean enable);

    public native void setCaptureAudioLevel(int level);

    //设置音频参数（audio sampleRate,channels,bitrate)
    public native void setAudioParams(int sampleRate, int channels, int bitrate);

    //设置编码类型
    public native void setEncodeType( int encodeType);

    public native int getVoicePower();

    private RecordAudioManager.SpectrumListenr mLister;
    public void setSpectrumLister(RecordAudioManager.SpectrumListenr listener){
        mLister = listener;
    }
    /**
     * Passes only type and arg1 to AudioPower and drops arg2; events are ignored while no listener
     * is set.
     */
    private void postEventFromNative(int type ,long arg1 ,long arg2){
        if( mLister != null){

            mLister.AudioPower(type,arg1);

        }

    }

}
