// Stand-in for the Zego AVKit SDK's PcmListener (not served by a registry).
package com.zego.zegoavkit2;

public interface PcmListener {
    void onAudioData(byte[] data, int len, AudioFormat format);
}
