// Stand-in for SVGAPlayer's SVGAVideoEntity: the parsed movie's source name, frame count, frame rate and its one picture.
package com.opensource.svgaplayer;

import android.graphics.Bitmap;

public class SVGAVideoEntity {
    private final String mName;
    private final int mFrames;
    private final int mFps;
    private final Bitmap mImage;

    public SVGAVideoEntity(String name, int frames, int fps, Bitmap image) {
        mName = name;
        mFrames = frames;
        mFps = fps;
        mImage = image;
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

    public Bitmap getImage() {
        return mImage;
    }
}
