/*
 * Defines the contract for a video capture source and the types it uses to hand frames on. A
 * subclass implements the protected control methods (size, view, rotation, flip, mirror, frame
 * rate, bitrate, start and stop) and pushes frames into the VideoSink given to setSink, as a file
 * path, a bitmap, a SurfaceTexture, or byte data with margins or size metadata. Most setters
 * return an int status.
 */
package com.zego.zegoavkit2;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.view.View;

import java.nio.ByteBuffer;

public abstract class VideoCapture {
    /**
     * Capture modes that group 0 and 1; they are a separate set from the MODE_ constants below.
     */
    public static class Mode {
        public static final int MODE_DEFAULT = 0;
        public static final int MODE_CUSTOM = 1;
    }

    public static final int MODE_NONE = 0;
    public static final int MODE_FRONT = 1;
    public static final int MODE_BACK = 2;
    public static final int MODE_MIRROR = 3;
    public static final int MODE_ROTATE = 4;
    public static final int MODE_SCALE = 5;

    /**
     * Plain values 0 to 2, a separate set from the FLAG_ bit values below.
     */
    public static class Flag {
        public static final int FLAG_ZERO = 0;
        public static final int FLAG_ONE = 1;
        public static final int FLAG_TWO = 2;
    }

    /**
     * The FLAG_ values other than FLAG_NONE are distinct powers of two, so they can be combined
     * with bitwise OR, e.g. FLAG_MIRROR | FLAG_CROP = 5, and tested with AND.
     */
    public static final int FLAG_NONE = 0;
    public static final int FLAG_MIRROR = 1;
    public static final int FLAG_ROTATE = 2;
    public static final int FLAG_CROP = 4;
    public static final int FLAG_FLIP = 8;
    public static final int FLAG_SCALE = 16;

    protected abstract int setEnabled(boolean enabled);

    protected abstract int setSize(int width, int height);

    protected abstract int setPreviewView(View view);

    /**
     * The mode is passed as an int; the shown code does not tie it to one of the constant sets
     * above.
     */
    protected abstract int startCapture(int mode);

    protected abstract void stop();

    /**
     * Gives the capture source the sink that receives its frames; set it before startCapture.
     */
    protected abstract void setSink(VideoCapture.VideoSink sink);

    protected abstract int getFrameCount();

    protected abstract int setRotation(int rotation);

    protected abstract int getWidth();

    protected abstract int setFlip(int flip);

    protected abstract int getHeight();

    protected abstract int setMirror(int mirror);

    protected abstract int getRotation();

    protected abstract int setFps(int fps);

    protected abstract int getFps();

    protected abstract int setBitrate(int bitrate);

    protected abstract int getMode();

    /**
     * Frame dimensions plus a row stride, used with onBufferFrameMeta.
     */
    public static class Size2 {
        public int width;
        public int height;
        public int stride;
    }

    public static class Margins {
        public int left;
        public int right;
        public int top;
        public int bottom;
        public int[] paddings;

        /**
         * Always allocates four zero paddings, so code reading paddings[0] to paddings[3] never
         * sees null.
         */
        public Margins() {
            paddings = new int[]{0, 0, 0, 0};
        }
    }

    /**
     * Frame callbacks a capture source calls; each method is one way of delivering a frame or its
     * state.
     */
    public interface VideoSink {
        void onCaptureStart();

        void onPath(String path);

        void onBitmap(Bitmap bitmap);

        SurfaceTexture getSurfaceTexture();

        void onFrameRotation(int rotation);

        void onFrameReady(int format, int width, int height, double timestamp);

        void onFrameState(int state);

        void onByteFrame(byte[] data, int length, VideoCapture.Margins margins, long timestamp, int rotation);

        void onBufferFrame(ByteBuffer buffer, int length, VideoCapture.Margins margins, long timestamp, int rotation);

        void onBufferFrameMeta(ByteBuffer buffer, int length, VideoCapture.Size2 size, boolean flipped, double timestamp);
    }
}
