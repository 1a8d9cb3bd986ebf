// Robolectric shadow standing in for the native side of AudioRecorder.onAudioData (its native library can't be had):
// hands each captured buffer to the audio engine stand-in (ShadowAudioSender) that started the recorder.
package media.shadows;

import com.quavatro.meelivevideo.AudioRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = AudioRecorder.class, isInAndroidSdk = false)
public class ShadowAudioRecorder {

    static volatile ShadowAudioSender sink;

    @Implementation
    protected void onAudioData(byte[] data, int size) {
        ShadowAudioSender target = sink;
        if (target != null) {
            target.onAudioData(data, size);
        }
    }
}
