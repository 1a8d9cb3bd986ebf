// Stand-in for libcommon's IRenderer (not served by a registry).
package com.serenegiant.glutils;

import android.graphics.SurfaceTexture;
import android.view.Surface;

public interface IRenderer {
    void release();
    void setSurface(Surface surface);
    void setSurfaceTexture(SurfaceTexture texture);
    void setRotation(int rotation);
    void setSize(int width, int height);
    void sendCustom(Object... obj);
}
