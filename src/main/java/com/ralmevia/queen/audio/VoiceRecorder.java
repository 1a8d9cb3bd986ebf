/*
 * Records one voice clip as an m4a file inside a per-contact folder under the recording cache
 * directory. The constructor fixes a temp path and a final path named from a digest of the current
 * time, then opens a RecordAudioManager through initRecorder. The expected order is
 * startRecording, then stopRecording, then reading getRecordDuration and the file path.
 * stopRecording closes and drops the recorder, so one instance records only once. If external
 * storage is not mounted, no recorder is made; starting and stopping then only measure time.
 */
package com.ralmevia.queen.audio;

import android.os.Environment;
import android.os.Handler;

import com.ralmevia.common.util.toast.ToastUtils;
import com.ralmevia.queen.storage.CacheDirs;
import com.ralmevia.queen.util.DigestUtil;
import com.quavatro.meelivevideo.RecordAudioManager;

import java.io.File;

public class VoiceRecorder {

    private RecordAudioManager recorder;
    /**
     * Set when starting the recorder throws; stopRecording then leaves the recorder open and only
     * records timing.
     */
    private boolean recordFailed = false;
    /**
     * Zero means not yet measured; stopRecording fills it only while it is zero.
     */
    private long recordDurationMs;
    private long recordStartTime;
    private long recordStopTime;
    private String filePath;
    private String fileName;
    private int audioType;
    private String tempFilePath;

    public VoiceRecorder(int audioType, RecordAudioManager.SpectrumListenr spectrumListenr) {
        this.audioType = audioType;
        // Scratch file used by testMicrophone; it sits in the same folder as the real recording.
        tempFilePath = CacheDirs.recordAudioDir() + QueenAudioViewManager.Companion.getInstance().getContactFolder(audioType) + "temp" + ".m4a";
        // The name comes from the millisecond clock, so two recorders created in the same
        // millisecond would get the same file.
        fileName = DigestUtil.digestString(System.currentTimeMillis() + "") + ".m4a";
        filePath = CacheDirs.recordAudioDir() + QueenAudioViewManager.Companion.getInstance().getContactFolder(audioType) + fileName;
        initRecorder(spectrumListenr);
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Ensures the folder exists and removes any old file at the target, so the recorder writes to
     * a new file.
     */
    public void startRecordingTo(String tempFilePath) {
        File dirFile = new File(CacheDirs.recordAudioDir() + QueenAudioViewManager.Companion.getInstance().getContactFolder(audioType));
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        File file = new File(tempFilePath);
        if (file.exists()) {
            file.delete();
        }
        if (recorder != null) {
            recorder.startM4aRecorder(tempFilePath, 20);
        }
    }

    private void initRecorder(RecordAudioManager.SpectrumListenr spectrumListenr) {
        // Without mounted external storage, a toast is shown and recorder stays null.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtils.showToast("");
            return;
        }
        File f = new File(CacheDirs.recordAudioDir() + QueenAudioViewManager.Companion.getInstance().getContactFolder(audioType));
        if (!f.exists()) {
            f.mkdirs();
        }

        recorder = new RecordAudioManager();
        if (spectrumListenr != null) {
            recorder.setSpectrumLister(spectrumListenr);
        }
        // Opened here and closed only in stopRecording.
        recorder.openAudioRecorder();
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }

    public void startRecording() {
        // The duration is reset so that stopRecording measures from this start.
        recordDurationMs = 0;
        recordStartTime = System.currentTimeMillis();
        if (recorder != null) {
            try {
                recorder.startM4aRecorder(filePath, 20);
            } catch (Exception e) {
                recordFailed = true;
                e.printStackTrace();
            }
        }

    }

    public void stopRecording() {
        recordStopTime = System.currentTimeMillis();
        if (recordDurationMs == 0) {
            // For example, a start at 1000 ms and a stop at 3500 ms store 2500.
            recordDurationMs = System.currentTimeMillis() - recordStartTime;
        }
        if (recordFailed) {
            return;
        }
        if (recorder != null) {
            try {
                recorder.stopM4aRecorder();
                recorder.closeAudioRecorder();
                // Cleared so that any further start or stop call skips the recorder.
                recorder = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs the calls back to back and leaves the recorder closed afterwards, so the same instance
     * cannot record again.
     */
    public void testMicrophone() {
        startRecordingTo(tempFilePath);
        startRecording();
        stopRecording();
    }

    public long getRecordDuration(){
        return recordDurationMs;
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
     * one. After 500 ms the final file is deleted, and the duration is zeroed only if the file
     * existed.
     */
    public void deleteFileDelayed() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                File file = new File(filePath);
                if (file.exists()) {
                    file.delete();

                    recordDurationMs = 0;
                }
            }
        }, 500);
    }

}
