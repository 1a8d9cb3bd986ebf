// Stand-in for libcommon's obfuscated EGL14 helper class b_2 (not served by a registry), as SDKToolkit calls it:
// a working offscreen EGL context on Android's EGL14, rendering nothing itself.
package com.serenegiant.glutils;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

/**
 * EGL14 helper: a(...) makes a display and context, a(w, h) an offscreen surface whose a() makes it current,
 * b() releases everything.
 */
public class b_2 {

    private EGLDisplay mDisplay;
    private EGLConfig mConfig;
    private EGLContext mContext;
    private EGLSurface mSurface;

    public static b_2 a(int maxClientVersion, Object sharedContext, boolean withDepthBuffer, int stencilBits, boolean isRecordable) {
        b_2 egl = new b_2();
        egl.mDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        EGL14.eglInitialize(egl.mDisplay, version, 0, version, 1);
        int[] attribs = {
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_DEPTH_SIZE, withDepthBuffer ? 16 : 0,
                EGL14.EGL_STENCIL_SIZE, stencilBits,
                EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        EGL14.eglChooseConfig(egl.mDisplay, attribs, 0, configs, 0, 1, count, 0);
        egl.mConfig = configs[0];
        int[] contextAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, maxClientVersion, EGL14.EGL_NONE};
        EGLContext shared = sharedContext instanceof EGLContext ? (EGLContext) sharedContext : EGL14.EGL_NO_CONTEXT;
        egl.mContext = EGL14.eglCreateContext(egl.mDisplay, egl.mConfig, shared, contextAttribs, 0);
        return egl;
    }

    public b_2 a(int width, int height) {
        int[] attribs = {EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE};
        mSurface = EGL14.eglCreatePbufferSurface(mDisplay, mConfig, attribs, 0);
        return this;
    }

    public void a() {
        EGL14.eglMakeCurrent(mDisplay, mSurface, mSurface, mContext);
    }

    public void b() {
        EGL14.eglMakeCurrent(mDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        if (mSurface != null) {
            EGL14.eglDestroySurface(mDisplay, mSurface);
        }
        EGL14.eglDestroyContext(mDisplay, mContext);
        EGL14.eglTerminate(mDisplay);
    }
}
