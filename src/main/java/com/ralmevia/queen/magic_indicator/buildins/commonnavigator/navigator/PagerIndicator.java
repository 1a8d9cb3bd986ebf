/*
 * Receives the pager's scroll, selection and scroll-state callbacks, plus the laid-out title views
 * it positions itself against.
 */
package com.ralmevia.queen.magic_indicator.buildins.commonnavigator.navigator;

import android.view.View;

import java.util.List;

/**
 * The mark drawn under the selected tab title.
 */
public interface PagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onPositionDataProvide(List<View> titleViews);
}
