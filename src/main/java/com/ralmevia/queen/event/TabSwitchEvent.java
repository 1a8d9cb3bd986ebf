package com.ralmevia.queen.event;

/**
 * Asks the main screen to switch to the tab at the given index.
 */
public class TabSwitchEvent {
    /**
     * The index is not range-checked here; a receiver must handle an index out of range.
     */
    public final int index;

    public TabSwitchEvent(int index) {
        this.index = index;
    }
}
