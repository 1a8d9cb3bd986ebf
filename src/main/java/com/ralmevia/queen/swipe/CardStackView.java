/*
 * Wraps a RecyclerView that accepts only a CardStackLayoutManager and passes touches and swipe or
 * rewind commands to it. Each touch handler asks the manager first. On intercept, a true result
 * from its onTouch claims the gesture. On touch, the event goes to the manager and is consumed
 * whenever one is set. swipe and rewind do nothing until a manager exists.
 */
package com.ralmevia.queen.swipe;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * RecyclerView that shows its items as a stack of cards; the top card is dragged and swiped away.
 */
public class CardStackView extends RecyclerView {

    public CardStackView(Context context) {
        this(context, null);
    }

    public CardStackView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardStackView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Turns off the over-scroll edge effect, so the card stack shows no glow at its edges.
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    public void setLayoutManager(@Nullable LayoutManager layout) {
        // Any other manager throws, and so does null, which fails instanceof. This keeps the cast
        // in manager() from failing; getLayoutManager() is null only before a manager is set.
        if (layout instanceof CardStackLayoutManager) {
            super.setLayoutManager(layout);
        } else {
            throw new IllegalArgumentException("CardStackView must be set CardStackLayoutManager.");
        }
    }

    private CardStackLayoutManager manager() {
        return (CardStackLayoutManager) getLayoutManager();
    }

    /** Swipes the top card out with the manager's swipe animation setting. */
    public void swipe() {
        if (manager() != null) {
            manager().swipeTop();
        }
    }

    /** Brings back the last swiped card. */
    public void rewind() {
        if (manager() != null) {
            manager().rewind();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        CardStackLayoutManager m = manager();
        if (m != null && m.onTouch(e, true)) {
            return true;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        CardStackLayoutManager m = manager();
        // Once a manager exists, every touch is consumed here, so RecyclerView's own touch
        // scrolling never runs.
        if (m != null) {
            m.onTouch(e, false);
            return true;
        }
        return super.onTouchEvent(e);
    }
}
