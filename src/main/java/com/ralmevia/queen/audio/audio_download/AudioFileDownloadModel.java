/*
 * Holds what one voice download needs: the message id, the full link and the target folder. Two
 * models are equal when their message ids match, whatever their link or folder.
 */
package com.ralmevia.queen.audio.audio_download;

import java.io.Serializable;

public class AudioFileDownloadModel implements Serializable {

    public long audioMsgId;
    public String full_link;
    public String audioFoldPath;

    public AudioFileDownloadModel(long audioMsgId, String full_link, String audioFoldPath) {
        this.audioMsgId = audioMsgId;
        this.full_link = full_link;
        this.audioFoldPath = audioFoldPath;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof AudioFileDownloadModel)) {
            return false;
        }

        AudioFileDownloadModel model = (AudioFileDownloadModel) obj;
        // True exactly when the two audioMsgId values are equal.
        return !(this.audioMsgId != model.audioMsgId);
    }

    @Override
    public int hashCode() {
        // >>> binds tighter than ^, so the high 32 bits are folded into the low ones: an id of
        // 0x100000002 gives 2 ^ 1 = 3.
        return (int) (audioMsgId^ audioMsgId >>> 32);
    }
}
