// Stand-in for UMeng share's UMImage: holds the image source (bitmap, resource id or url) and thumb.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    private final Object mSource;
    private UMImage mThumb;

    public UMImage(Context context, Bitmap bitmap) {
        mSource = bitmap;
    }

    public UMImage(Context context, int resId) {
        mSource = resId;
    }

    public UMImage(Context context, String url) {
        mSource = url;
    }

    public Object getSource() {
        return mSource;
    }

    public void setThumb(UMImage thumb) {
        mThumb = thumb;
    }
}
