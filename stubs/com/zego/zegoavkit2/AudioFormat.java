// Stand-in for the Zego AVKit SDK's AudioFormat (not served by a registry): the format of a PCM buffer.
package com.zego.zegoavkit2;

public class AudioFormat {
}
