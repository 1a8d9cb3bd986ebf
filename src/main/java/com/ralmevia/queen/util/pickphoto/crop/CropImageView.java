/*
 * Works out a centered crop frame from the view's size and sizeScale and dims the four strips
 * around it after the image is drawn. The frame is as wide as both the view width and the height
 * times the scale allow, and its edges are public through the getCrop methods.
 */
package com.ralmevia.queen.util.pickphoto.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows the image under a centered crop frame of a set width-to-height scale; outside is dimmed.
 */
public class CropImageView extends ImageView {
    /**
     * Width divided by height of the frame; 1 gives a square.
     */
    private float sizeScale = 1f;
    private final Paint maskPaint = new Paint();

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The 0x99 alpha makes the mask about 60% opaque black.
        maskPaint.setColor(0x99000000);
    }

    public void setSizeScale(float sizeScale) {
        this.sizeScale = sizeScale;
        invalidate();
    }

    private int cropWidth() {
        // Example: a 1080x1920 view with scale 1 gives min(1080, 1920) = 1080, a 1080x1080 frame;
        // with scale 2 it is min(1080, 3840) = 1080 wide and 540 high.
        return Math.min(getWidth(), (int) (getHeight() * sizeScale));
    }

    private int cropHeight() {
        return (int) (cropWidth() / sizeScale);
    }

    public int getCropLeft() {
        // Integer halving centers the frame: for the 1080x1080 frame in a 1080x1920 view, left is
        // 0 and top is (1920 - 1080) / 2 = 420.
        return (getWidth() - cropWidth()) / 2;
    }

    public int getCropTop() {
        return (getHeight() - cropHeight()) / 2;
    }

    public int getCropRight() {
        return getCropLeft() + cropWidth();
    }

    public int getCropBottom() {
        return getCropTop() + cropHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Full-width strips above and below the frame, then left and right strips only between its
        // top and bottom, so no area is dimmed twice.
        canvas.drawRect(0, 0, getWidth(), getCropTop(), maskPaint);
        canvas.drawRect(0, getCropBottom(), getWidth(), getHeight(), maskPaint);
        canvas.drawRect(0, getCropTop(), getCropLeft(), getCropBottom(), maskPaint);
        canvas.drawRect(getCropRight(), getCropTop(), getWidth(), getCropBottom(), maskPaint);
    }
}
