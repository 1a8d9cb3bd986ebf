// Stand-in for ijkplayer's IjkMediaCodecInfo (not served): a decoder candidate with a rank.
package tv.danmaku.ijk.media.player;

import android.media.MediaCodecInfo;

public class IjkMediaCodecInfo {
    public static final int RANK_SOFTWARE = 200;
    public static final int RANK_ACCEPTABLE = 700;

    public MediaCodecInfo mCodecInfo;
    public int mRank;

    public static IjkMediaCodecInfo setupCandidate(MediaCodecInfo codecInfo, String mimeType) {
        IjkMediaCodecInfo candidate = new IjkMediaCodecInfo();
        candidate.mCodecInfo = codecInfo;
        String name = codecInfo.getName().toLowerCase();
        candidate.mRank = name.startsWith("omx.google.") || name.startsWith("c2.android.") ? RANK_SOFTWARE : RANK_ACCEPTABLE;
        return candidate;
    }

    /**
     * Empty here, where ijkplayer logs the decoder's supported profile levels.
     */
    public void dumpProfileLevels(String mimeType) {
    }
}
