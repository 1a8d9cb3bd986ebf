/*
 * Wraps one tab title, and optionally a badge view, in a FrameLayout and forwards all four
 * IPagerTitleView callbacks to the wrapped title. Replacing the title or the badge first removes
 * the old child, so each slot holds at most one view. If no title is set, the callbacks do
 * nothing.
 */
package com.ralmevia.queen.chat.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralmevia.queen.magic_indicator.buildins.commonnavigator.navigator.IPagerTitleView;

/**
 * Wraps a tab title (and an optional badge view) and hands the selection calls on to the title.
 */
public class ScaleBadgePagerTitleView extends FrameLayout implements IPagerTitleView {
    private IPagerTitleView innerPagerTitleView;
    private View badgeView;

    public ScaleBadgePagerTitleView(Context context) {
        super(context);
    }

    public void setInnerPagerTitleView(IPagerTitleView innerPagerTitleView) {
        // A title that is not a View still receives the forwarded calls but is never added to the
        // layout.
        if (this.innerPagerTitleView instanceof View) {
            removeView((View) this.innerPagerTitleView);
        }
        this.innerPagerTitleView = innerPagerTitleView;
        if (innerPagerTitleView instanceof View) {
            // Index 0 makes the title the first child, so a FrameLayout draws the badge, added
            // later, on top of it.
            addView((View) innerPagerTitleView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public IPagerTitleView getInnerPagerTitleView() {
        return innerPagerTitleView;
    }

    public void setBadgeView(View badgeView) {
        if (this.badgeView != null) {
            // Removes the earlier badge first, so setBadgeView(null) clears the badge.
            removeView(this.badgeView);
        }
        this.badgeView = badgeView;
        if (badgeView != null) {
            addView(badgeView);
        }
    }

    @Override
    public void onSelected(int index, int totalCount) {
        // Calls made before setInnerPagerTitleView are dropped rather than failing on null.
        if (innerPagerTitleView != null) {
            innerPagerTitleView.onSelected(index, totalCount);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        if (innerPagerTitleView != null) {
            innerPagerTitleView.onDeselected(index, totalCount);
        }
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        if (innerPagerTitleView != null) {
            innerPagerTitleView.onLeave(index, totalCount, leavePercent, leftToRight);
        }
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        if (innerPagerTitleView != null) {
            innerPagerTitleView.onEnter(index, totalCount, enterPercent, leftToRight);
        }
    }
}
