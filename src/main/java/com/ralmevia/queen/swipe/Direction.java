/*
 * Lists the four swipe directions, plus fixed lists that group them as horizontal, vertical, or
 * all four in declaration order.
 */
package com.ralmevia.queen.swipe;

import java.util.Arrays;
import java.util.List;

/**
 * Directions a card can be swiped to.
 */
public enum Direction {
    Left, Right, Top, Bottom;

    /**
     * Arrays.asList gives fixed-size lists, so adding or removing an element throws
     * UnsupportedOperationException.
     */
    public static final List<Direction> HORIZONTAL = Arrays.asList(Left, Right);
    public static final List<Direction> VERTICAL = Arrays.asList(Top, Bottom);
    public static final List<Direction> FREEDOM = Arrays.asList(values());
}
