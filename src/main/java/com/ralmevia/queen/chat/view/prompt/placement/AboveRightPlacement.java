/*
 * Moves x left by the full anchor-minus-content width and y up by the anchor height; for example,
 * x 100 with widths 200 and 80 gives -20.
 */
package com.ralmevia.queen.chat.view.prompt.placement;

import android.view.View;

/**
 * 靠右显示
 */
public class AboveRightPlacement implements PlacementCalculator {

    @Override
    public int[] calculatePosition(int[] location, View contentView, View anchorView) {
        int[] retValue = new int[2];
        retValue[0] = location[0] - (anchorView.getWidth() - contentView.getWidth());
        retValue[1] = location[1] - anchorView.getHeight();
        return retValue;
    }
}
