/*
 * Java wrapper for native face detection and beauty filtering on camera preview frames. The static
 * block loads the native libraries, logs and swallows an UnsatisfiedLinkError, and then calls
 * native_init; each constructor calls native_setup. Preview size and format go to native code
 * through setPreviewParams. beautyFaceDetectProcess takes a frame as a byte array and returns the
 * face rectangles that native code found.
 */
package com.quavatro.meelivevideo;

import android.content.Context;

import java.util.ArrayList;

public class BeautyFaceDetect {
    private static String TAG = "BeautyFaceDetect-java";
    private int mNativeContext;

    static {
        try {
            VideoEngine.loadLibraries();
        } catch (UnsatisfiedLinkError e) {
            Log.d(TAG, "load library ArcSoftSpotlight failed");
        }
        native_init();
    }

    public BeautyFaceDetect() {
        native_setup();
    }

    private final String getPackageName() {
        return new String("com.quavatro.ingkee");
    }

    /**
     * Passes the arguments unchanged to _setPreviewParams, which is also public.
     */
    public void setPreviewParams(int width, int height, int format, int viewWidth, int viewHeight, int previewFormat) {
        _setPreviewParams(width, height, format, viewWidth, viewHeight, previewFormat);
    }

    public void release() {
        _release();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        native_finalize();
    }

    private native void native_finalize();

    private static native void native_init();

    private native void native_setup();

    public native void initBeautyFaceDetect(String package_name, Context context);

    public native void unInitBeautyFaceDetect();

    private native void _release();

    public native void yuvRevertProcess(byte[] data);

    public native void _setPreviewParams(int width, int height, int format, int viewWidth, int viewHeight, int previewFormat);

    public native void enableDetectFace(boolean face, boolean point);

    public native void enableBeautyFace(boolean beauty_face);


    public native void setBeautySoftAndBright(int soft, int bright);
    //返回检测到的人脸的矩形数据
    public native ArrayList<FaceDetectResult> beautyFaceDetectProcess(byte[] data);


}
