/*
 * Uses the same half-width horizontal offset as the centered-above case, but moves y down by the
 * anchor height instead of up.
 */
package com.ralmevia.queen.chat.view.prompt.placement;

import android.view.View;

/**
 * 底部居中显示
 */
public class BelowCenterPlacement implements PlacementCalculator {

    @Override
    public int[] calculatePosition(int[] location, View contentView, View anchorView) {
        int[] retValue = new int[2];
        retValue[0] = location[0] - (anchorView.getWidth() - contentView.getWidth())/2;
        retValue[1] = location[1] + anchorView.getHeight();
        return retValue;
    }
}
