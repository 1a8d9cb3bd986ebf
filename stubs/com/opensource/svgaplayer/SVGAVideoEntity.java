// Stand-in for SVGAPlayer's SVGAVideoEntity: the parsed movie's source name, frame count and frame rate.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    private final String mName;
    private final int mFrames;
    private final int mFps;

    public SVGAVideoEntity(String name, int frames, int fps) {
        mName = name;
        mFrames = frames;
        mFps = fps;
    }

    public String getName() {
        return mName;
    }

    public int getFrames() {
        return mFrames;
    }

    public int getFPS() {
        return mFps;
    }
}
