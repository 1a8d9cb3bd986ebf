package com.ralmevia.queen.swipe;

/**
 * Callbacks of the card stack.
 */
public interface OnOperationListener {
    /**
     * ratio runs from 0 to 1: the larger axis fraction of the drag.
     */
    void onCardDragging(Direction direction, float ratio);

    void onCardSwiped(Direction direction);

    void onCardRewound();

    void onCardCanceled();
}
