package com.ralmevia.queen.chat.view.prompt.placement;

import android.view.View;

/** Where a prompt popup goes: from the anchor's window location to the popup's x, y. */
public interface PlacementCalculator {
    /**
     * location holds the anchor's window x and y; the result holds the popup's x and y in the same
     * window.
     */
    int[] calculatePosition(int[] location, View contentView, View anchorView);
}
