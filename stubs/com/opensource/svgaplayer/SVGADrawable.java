// Stand-in for SVGAPlayer's SVGADrawable: keeps the movie and current frame; unless cleared it paints the movie's one picture.
package com.opensource.svgaplayer;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class SVGADrawable extends Drawable {
    private final SVGAVideoEntity mVideoItem;
    private int mCurrentFrame;
    private boolean mCleared = true;

    public SVGADrawable(SVGAVideoEntity videoItem) {
        mVideoItem = videoItem;
    }

    public SVGAVideoEntity getVideoItem() {
        return mVideoItem;
    }

    public int getCurrentFrame() {
        return mCurrentFrame;
    }

    void setCurrentFrame(int frame) {
        if (mCurrentFrame != frame) {
            mCurrentFrame = frame;
            invalidateSelf();
        }
    }

    public boolean getCleared() {
        return mCleared;
    }

    void setCleared(boolean cleared) {
        mCleared = cleared;
        invalidateSelf();
    }

    /**
     * The frame number is ignored: the one picture is drawn stretched to the bounds on every
     * frame, where SVGAPlayer renders each frame's sprites.
     */
    @Override
    public void draw(Canvas canvas) {
        if (!mCleared && mVideoItem.getImage() != null) {
            canvas.drawBitmap(mVideoItem.getImage(), null, getBounds(), null);
        }
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }
}
