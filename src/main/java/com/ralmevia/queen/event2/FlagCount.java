/*
 * Pairs a selected flag with a count, both public and set through the constructor.
 */
package com.ralmevia.queen.event2;

public class FlagCount {

    public boolean selected;
    public int count;

    public FlagCount(boolean selected, int count) {
        this.selected = selected;
        this.count = count;
    }
}
