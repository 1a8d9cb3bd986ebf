package com.ralmevia.queen.swipe;

/**
 * Edge from which the cards under the top one peek out.
 */
public enum StackFrom {
    /**
     * None keeps lower cards at full size and unshifted.
     */
    None, Top, Bottom, Left, Right
}
