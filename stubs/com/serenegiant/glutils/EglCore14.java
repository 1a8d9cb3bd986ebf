// Stand-in for libcommon's EGL14 EglCore (not served by a registry): a plain EGL holder that renders nothing.
package com.serenegiant.glutils;

/**
 * Keeps only the version and callback; config, surfaces and query strings come back null, where
 * libcommon builds real EGL objects.
 */
public class EglCore14 extends EglCore {
    public static abstract class Callback extends EglCallback {}

    private final int mVersion;
    private final Callback mCallback;

    public EglCore14(int maxClientVersion, Callback callback, boolean recordable, int depthBits, boolean withDepthBuffer) {
        mVersion = maxClientVersion;
        mCallback = callback;
    }

    public void terminate() {}
    public void release() {}
    public void releaseCurrent() {}
    public int getVersion() { return mVersion; }
    public EglConfig getConfig() { return null; }
    public EglCallback getCallback() { return mCallback; }
    public EglSurface createForSurface(Object surface) { return null; }
    public EglSurface createOffscreen(int width, int height) { return null; }
    public String queryString(int what) { return null; }
}
