/*
 * Feeds Robolectric's AudioRecord a generated tone, then checks VoiceRecorder. A take of at least
 * 300 ms must leave a non-empty .m4a file, a recorded duration between 300 ms and the measured
 * wall time, and level callbacks that stop when recording stops. Stopping a recorder that was
 * never started must leave no file and produce no callbacks.
 */
package com.ralmevia.queen.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A voice recording through VoiceRecorder leaves its file and reports the voice level while it runs. */
@RunWith(RobolectricTestRunner.class)
public class VoiceRecordTest {

    /**
     * Synchronized because the level callback may add entries from a thread other than the one
     * reading the size here.
     */
    private final List<long[]> spectrum = Collections.synchronizedList(new ArrayList<long[]>());

    @Before
    public void device() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The microphone hears a tone.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            int t;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Writes little-endian 16-bit samples of a sine wave with amplitude 8000; t
                // carries across reads so the wave continues, and an odd trailing byte is left
                // unwritten. At t = 4, s = 8000·sin(0.5) ≈ 3835 = 0x0EFB, stored as 0xFB then
                // 0x0E.
                for (int i = offset; i + 1 < offset + size; i += 2, t++) {
                    short s = (short) (8000 * Math.sin(t / 8.0));
                    data[i] = (byte) s;
                    data[i + 1] = (byte) (s >> 8);
                }
                return size;
            }
        });
    }

    @Test
    public void recordingLeavesFileAndSpectrum() throws Exception {
        VoiceRecorder recorder = new VoiceRecorder(7, (power, duration) -> spectrum.add(new long[]{power, duration}));
        long start = System.currentTimeMillis();
        recorder.startRecording();
        // Waits until two levels have arrived and 300 ms have passed, giving up after about five
        // seconds.
        for (int i = 0; i < 500 && (spectrum.size() < 2 || System.currentTimeMillis() - start < 300); i++) {
            Thread.sleep(10);
        }
        recorder.stopRecording();
        long took = System.currentTimeMillis() - start;
        int heard = spectrum.size();
        // heard is counted right at the stop; after 200 ms more, the count must be unchanged.
        Thread.sleep(200);

        // What the app makes of the take: its own measure of the length (sent with the upload), the file at its path, levels only while it records.
        assertTrue(recorder.getRecordDuration() >= 300 && recorder.getRecordDuration() <= took);
        File file = new File(recorder.getFilePath());
        assertTrue(file.getPath().endsWith(".m4a"));
        assertTrue(file.length() > 0);
        assertTrue(heard > 1);
        assertEquals(heard, spectrum.size());
    }

    @Test
    public void stopWithoutStartLeavesNothing() {
        VoiceRecorder recorder = new VoiceRecorder(7, (power, duration) -> spectrum.add(new long[]{power, duration}));
        recorder.stopRecording();

        assertFalse(new File(recorder.getFilePath()).exists());
        assertTrue(spectrum.isEmpty());
    }
}
