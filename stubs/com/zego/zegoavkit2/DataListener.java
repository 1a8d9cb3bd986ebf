// Stand-in for the Zego AVKit SDK's DataListener (not served by a registry).
package com.zego.zegoavkit2;

public interface DataListener {
    void onAudioData(byte[] data, int len, AudioFormat format, int channel);
}
