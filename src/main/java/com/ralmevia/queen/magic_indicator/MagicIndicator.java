/*
 * Holds one CommonNavigator that fills its whole area and forwards the three pager callbacks to
 * it. setNavigator replaces any earlier child and rebuilds the navigator's views at once. Until a
 * navigator is set, the callbacks are ignored.
 */
package com.ralmevia.queen.magic_indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralmevia.queen.magic_indicator.buildins.commonnavigator.CommonNavigator;

/**
 * Container of a pager navigator (tab titles plus indicator) that follows a ViewPager.
 */
public class MagicIndicator extends FrameLayout {
    private CommonNavigator navigator;

    public MagicIndicator(Context context) {
        super(context);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNavigator(CommonNavigator navigator) {
        this.navigator = navigator;
        // Only one navigator is shown at a time.
        removeAllViews();
        addView(navigator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Rebuilds at once so the titles exist before the first pager callback arrives.
        navigator.notifyDataSetChanged();
    }

    public CommonNavigator getNavigator() {
        return navigator;
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (navigator != null) {
            navigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        if (navigator != null) {
            navigator.onPageSelected(position);
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (navigator != null) {
            navigator.onPageScrollStateChanged(state);
        }
    }
}
