package com.ralmevia.queen.base.widget.photodraweeview;

import android.view.View;

/**
 * 点击回调
 */
public interface OnPhotoTapListener {

    /**
     * 点击回调
     */
    void onPhotoTap(View view, float x, float y);
}
