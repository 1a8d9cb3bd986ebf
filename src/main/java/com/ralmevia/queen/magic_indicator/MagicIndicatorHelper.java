/*
 * Registers a page change listener on the pager that passes scroll, selection and state changes on
 * to the indicator.
 */
package com.ralmevia.queen.magic_indicator;

import android.support.v4.view.ViewPager;

/**
 * Ties a MagicIndicator to a ViewPager's scrolling and selection.
 */
public class MagicIndicatorHelper {

    public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
        // Syncs the indicator to the page already shown, since the listener only hears later
        // changes. Each call to bind adds another listener.
        magicIndicator.onPageSelected(viewPager.getCurrentItem());
    }
}
