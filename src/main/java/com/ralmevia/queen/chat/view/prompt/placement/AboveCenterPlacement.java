/*
 * Positions a popup above the given location, shifting x by half the difference between the
 * anchor's and the content's widths.
 */
package com.ralmevia.queen.chat.view.prompt.placement;

import android.view.View;

/**
 * 顶部居中显示
 */
public class AboveCenterPlacement implements PlacementCalculator {

    @Override
    public int[] calculatePosition(int[] location, View contentView, View anchorView) {
        int[] retValue = new int[2];
        // For example, x 100 with anchor width 200 and content width 80 gives 100 - 60 = 40.
        retValue[0] = location[0] - (anchorView.getWidth() - contentView.getWidth())/2;
        retValue[1] = location[1] - anchorView.getHeight();
        return retValue;
    }
}
