/*
 * Tab title text that follows the pager: onSelected and onDeselected set the colour and snap the
 * scale to 1 or minScale, while onLeave and onEnter only scale, interpolating linearly by the
 * percent. Colour therefore changes only when a tab is settled, not during a swipe.
 */
package com.ralmevia.queen.chat.view;

import android.content.Context;
import android.widget.TextView;

import com.ralmevia.queen.magic_indicator.buildins.commonnavigator.navigator.IPagerTitleView;

/**
 * Tab title text that takes the selected colour and full size when selected, and shrinks otherwise.
 */
public class ScaleTransitionPagerTitleView extends TextView implements IPagerTitleView {
    private int normalColor;
    private int selectedColor;
    /**
     * Scale of an unselected tab; 0.75 unless setMinScale changes it.
     */
    private float minScale = 0.75f;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
        setSingleLine();
        // 10dp converted to pixels, e.g. density 3.0 gives 30 px of left and right padding.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(selectedColor);
        setScaleX(1.0f);
        setScaleY(1.0f);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(normalColor);
        setScaleX(minScale);
        setScaleY(minScale);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // Shrinks from 1 toward minScale: with 0.75 and leavePercent 0.4, the scale is 1 + (-0.25
        // × 0.4) = 0.9.
        float scale = 1.0f + (minScale - 1.0f) * leavePercent;
        setScaleX(scale);
        setScaleY(scale);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        // Grows from minScale toward 1: with 0.75 and enterPercent 0.4, the scale is 0.75 + 0.25 ×
        // 0.4 = 0.85.
        float scale = minScale + (1.0f - minScale) * enterPercent;
        setScaleX(scale);
        setScaleY(scale);
    }
}
