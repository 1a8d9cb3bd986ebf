package com.ralmevia.queen.base.widget.photodraweeview;

import android.view.View;

/**
 * PhotoViewAttacher的点击回调
 */
public interface OnViewTapListener {

    /**
     * 点击回调
     */
    void onViewTap(View view, float x, float y);
}
