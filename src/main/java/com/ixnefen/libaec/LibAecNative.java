/*
 * Declares static entry points into a native audio-processing library for channels, stream
 * processing and echo settings. The only Java logic is initOnce, which uses a static flag so that
 * APMInit runs at most once, with config 0 and the log path read from VideoManager.
 */
package com.ixnefen.libaec;

import com.quavatro.meelivevideo.VideoManager;

public class LibAecNative {
  
  /**
   * Level constants run upward from 0 (none) to 4 (max).
   */
  public static final int LEVEL_NONE = 0;
  public static final int LEVEL_LOW = 1;
  public static final int LEVEL_MEDIUM = 2;
  public static final int LEVEL_HIGH = 3;
  public static final int LEVEL_MAX = 4;
  
  private static boolean s_isInited = false;
  
  public static void initOnce() {
    if (!s_isInited) {
      // The flag is set before APMInit runs, so if APMInit throws, later initOnce calls still skip
      // it.
      s_isInited = true;
      APMInit(0, VideoManager.mLogPath);
    }
  }
  public static native long APMCreateChannel(long inputConfig, int sampleRate, int channels);

  public static native void APMDestroyChannel(long channel);

  public static native boolean APMGetEcStatus();

  public static native void APMInit(long aecConfig, String path);

  public static native int APMProcessStream(int sampleRate, int channels, int aecMode, byte[] reservedAudioBytes, int frameSize, int streamDelay , int inputDelay);

  public static native void APMReverse(long channel, int sampleRate, int channels, int frameSize, byte[] reservedAudioBytes, int streamDelay);

  public static native int APMSetAecmMode(int echoMode,boolean useLowLEvel);

  public static native int APMSetEcStatus(boolean enable, int echoMode);

  public static native void APMSetNotify(long notifier);

  public static native void APMUninit();

  public static native int GetPlayerDelay();

}
