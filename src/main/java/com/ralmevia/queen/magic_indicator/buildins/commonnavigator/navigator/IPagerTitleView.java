package com.ralmevia.queen.magic_indicator.buildins.commonnavigator.navigator;

/**
 * A tab title that reacts to being selected.
 */
public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /**
     * Each call receives the title's index and the total number of titles.
     */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
