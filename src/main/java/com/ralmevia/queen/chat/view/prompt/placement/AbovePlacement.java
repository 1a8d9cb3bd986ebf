/*
 * Keeps the location's x unchanged and moves y up by the anchor's height, which places the popup
 * above that point.
 */
package com.ralmevia.queen.chat.view.prompt.placement;

import android.view.View;

/**
 * 靠左显示
 */
public class AbovePlacement implements PlacementCalculator {

    @Override
    public int[] calculatePosition(int[] location, View contentView, View anchorView) {
        int[] retValue = new int[2];
        retValue[0] = location[0];
        retValue[1] = location[1] - anchorView.getHeight();
        return retValue;
    }
}
