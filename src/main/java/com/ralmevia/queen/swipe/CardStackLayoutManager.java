/*
 * Keeps a topPosition index and, on each layout, attaches at most visibleCount items from it,
 * adding the deepest first so the top card is added last and drawn over the rest. Cards below the
 * top are shrunk and shifted by their depth as stackFrom selects. CardStackView forwards touches
 * to onTouch, which drags the top card and, on release, either animates it out (advancing
 * topPosition and relaying out) or springs it back. Calls to swipeTop and rewind do the same
 * without a drag. The animating and dragging flags are shared by all of these paths: while
 * animating, new swipes, rewinds and drags are refused, and layout leaves the moving top card's
 * transforms alone.
 */
package com.ralmevia.queen.swipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.OvershootInterpolator;

import java.util.List;

/**
 * Lays out the adapter's items as a stack (top position first) and swipes the top card away by
 * drag or by {@link CardStackView#swipe()}, reporting to an {@link OnOperationListener}.
 */
public class CardStackLayoutManager extends RecyclerView.LayoutManager {

    private final OnOperationListener listener;
    /**
     * The system touch slop in pixels; a drag starts only after the finger passes it.
     */
    private final int touchSlop;
    private StackFrom stackFrom = StackFrom.None;
    private int visibleCount = 3;
    /**
     * The shift per depth level in dp; layout multiplies it by the screen density.
     */
    private float translationInterval = 8.0f;
    /**
     * The scale factor lost per depth level: depth 1 is 0.95 and depth 2 is 0.90.
     */
    private float scaleInterval = 0.95f;
    /**
     * The fraction of width or height a release must reach to count as a swipe.
     */
    private float swipeThreshold = 0.3f;
    private float maxDegree = 20.0f;
    private List<Direction> directions = Direction.HORIZONTAL;
    private boolean canScrollHorizontal = true;
    private boolean canScrollVertical = true;
    private SwipeAnimationSetting swipeAnimationSetting = new SwipeAnimationSetting.Builder().build();

    /**
     * Index of the adapter item on top. Swipes add to it, rewind subtracts from it, and layout
     * caps it at the item count.
     */
    private int topPosition = 0;
    private boolean animating = false;
    private boolean dragging = false;
    /**
     * Raw screen coordinates from ACTION_DOWN; the moved card cannot shift them.
     */
    private float downX, downY;

    public CardStackLayoutManager(Context context, OnOperationListener listener) {
        this.listener = listener;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Everything is rebuilt from scratch on each layout pass, so the set of attached views
        // always matches topPosition.
        detachAndScrapAttachedViews(recycler);
        int count = state.getItemCount();
        // After items are removed, the index is capped at the count; with 0 items, last is -1 and
        // nothing is added.
        if (topPosition > count) {
            topPosition = count;
        }
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getWidth() - getPaddingRight();
        int bottom = getHeight() - getPaddingBottom();
        // For example, topPosition 2, visibleCount 3 and 4 items give last = min(5, 4) - 1 = 3, so
        // items 3 and 2 are added.
        int last = Math.min(topPosition + visibleCount, count) - 1;
        for (int i = last; i >= topPosition; i--) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            layoutDecoratedWithMargins(view, left, top, right, bottom);
            // A top card being dragged or animated keeps its translation and rotation, so a
            // relayout does not snap it back.
            if (i == topPosition && (dragging || animating)) {
                continue;
            }
            resetView(view);
            int k = i - topPosition;
            if (stackFrom != StackFrom.None && k > 0) {
                // For depth k, the scale is 1 - k × (1 - scaleInterval). With density 3, depth 1
                // shifts by 1 × 8 × 3 = 24 px.
                float scale = 1.0f - k * (1.0f - scaleInterval);
                float offset = k * translationInterval * view.getResources().getDisplayMetrics().density;
                view.setScaleX(scale);
                view.setScaleY(scale);
                if (stackFrom == StackFrom.Top) {
                    view.setTranslationY(-offset);
                } else if (stackFrom == StackFrom.Bottom) {
                    view.setTranslationY(offset);
                } else if (stackFrom == StackFrom.Left) {
                    // Any stackFrom other than None, Top, Bottom or Left shifts cards right.
                    view.setTranslationX(-offset);
                } else {
                    view.setTranslationX(offset);
                }
            }
        }
    }

    private static void resetView(View view) {
        view.setTranslationX(0f);
        view.setTranslationY(0f);
        view.setRotation(0f);
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.setAlpha(1f);
    }

    public View getTopView() {
        // Null when the top item is not attached, for example when every item has been swiped.
        return findViewByPosition(topPosition);
    }

    public int getTopPosition() {
        return topPosition;
    }

    public void setTopPosition(int topPosition) {
        this.topPosition = topPosition;
        // A new layout rebuilds the stack from this index, with no animation.
        requestLayout();
    }

    /** Swipes the top card out in the direction of the current swipe animation setting. */
    void swipeTop() {
        final View view = getTopView();
        // A swipe while another card is moving, or with no card left, is ignored.
        if (view == null || animating) {
            return;
        }
        animateOut(view, swipeAnimationSetting.direction, swipeAnimationSetting.duration,
                swipeAnimationSetting.delay, swipeAnimationSetting);
    }

    void rewind() {
        // Steps back one card at once, with no animation; it does nothing at the first card or
        // during an animation.
        if (topPosition <= 0 || animating) {
            return;
        }
        topPosition--;
        requestLayout();
        if (listener != null) {
            listener.onCardRewound();
        }
    }

    private void animateOut(final View view, final Direction direction, int duration, int delay, SwipeAnimationSetting setting) {
        animating = true;
        float dx = 0, dy = 0;
        // The manager's size is used when known, and the card's own size before the first layout.
        int w = getWidth() > 0 ? getWidth() : view.getWidth();
        int h = getHeight() > 0 ? getHeight() : view.getHeight();
        switch (direction) {
            case Left:
                // Moving 1.5 times the width carries the card fully off screen: for a width of
                // 1080, dx is -1620.
                dx = -w * 1.5f;
                break;
            case Right:
                dx = w * 1.5f;
                break;
            case Top:
                dy = -h * 1.5f;
                break;
            default:
                // Bottom, and any other direction, leaves downward.
                dy = h * 1.5f;
                break;
        }
        // Only horizontal exits tilt, by maxDegree toward the side they leave.
        float degree = direction == Direction.Left ? -maxDegree : direction == Direction.Right ? maxDegree : 0;
        view.animate().translationX(dx).translationY(dy).rotation(degree)
                .setStartDelay(delay).setDuration(duration).setInterpolator(setting.interpolator)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The listener is removed so later animations on this reused view do not
                        // run this end step again.
                        view.animate().setListener(null);
                        // The view is reset before the index advances, so when it is recycled it
                        // comes back upright and unshifted.
                        resetView(view);
                        animating = false;
                        topPosition++;
                        requestLayout();
                        if (listener != null) {
                            listener.onCardSwiped(direction);
                        }
                    }
                }).start();
    }

    private void animateBack(final View view) {
        animating = true;
        // Springs the card back over 150 ms with a slight overshoot; topPosition does not change.
        view.animate().translationX(0f).translationY(0f).rotation(0f)
                .setStartDelay(0).setDuration(150).setInterpolator(new OvershootInterpolator(1.0f))
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.animate().setListener(null);
                        animating = false;
                        if (listener != null) {
                            listener.onCardCanceled();
                        }
                    }
                }).start();
    }

    private Direction directionOf(float dx, float dy) {
        // Ties go horizontal, so a zero movement reads as Right; dx -30 with dy 20 gives Left.
        if (Math.abs(dx) >= Math.abs(dy)) {
            return dx < 0 ? Direction.Left : Direction.Right;
        }
        return dy < 0 ? Direction.Top : Direction.Bottom;
    }

    /** Drag handling for {@link CardStackView}; returns true once a drag of the top card runs. */
    boolean onTouch(MotionEvent e, boolean intercept) {
        View view = getTopView();
        // No drag can start during an animation or with no card left.
        if (view == null || animating) {
            return false;
        }
        // Computed before the switch; on ACTION_DOWN these values are stale and unused.
        float dx = e.getRawX() - downX;
        float dy = e.getRawY() - downY;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = e.getRawX();
                downY = e.getRawY();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    // Only axes that are enabled count toward passing the slop.
                    boolean h = canScrollHorizontal && Math.abs(dx) > touchSlop;
                    boolean v = canScrollVertical && Math.abs(dy) > touchSlop;
                    if (!h && !v) {
                        return false;
                    }
                    dragging = true;
                }
                if (canScrollHorizontal) {
                    view.setTranslationX(dx);
                }
                if (canScrollVertical) {
                    view.setTranslationY(dy);
                }
                float width = getWidth() > 0 ? getWidth() : 1;
                // The tilt follows the horizontal share of the drag, capped at ±1: dx 540 on a
                // width of 1080 gives 0.5 × 20 = 10 degrees.
                view.setRotation(Math.max(-1f, Math.min(1f, dx / width)) * maxDegree);
                if (listener != null) {
                    // The progress reported is the larger of the two axis fractions, capped at 1.
                    float ratio = Math.min(1f, Math.max(Math.abs(dx) / width, Math.abs(dy) / (getHeight() > 0 ? getHeight() : 1)));
                    listener.onCardDragging(directionOf(dx, dy), ratio);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                Direction direction = directionOf(dx, dy);
                boolean horizontal = direction == Direction.Left || direction == Direction.Right;
                // Measured only along the winning axis: width 1080 with dx 400 and dy 50 gives
                // Right and 400/1080 ≈ 0.37.
                float ratio = horizontal ? Math.abs(dx) / Math.max(1, getWidth()) : Math.abs(dy) / Math.max(1, getHeight());
                // A cancel always springs back; only a lift that passes the threshold in an
                // allowed direction swipes, over 200 ms.
                if (e.getActionMasked() == MotionEvent.ACTION_UP && ratio >= swipeThreshold && directions.contains(direction)) {
                    animateOut(view, direction, 200, 0, swipeAnimationSetting);
                } else {
                    animateBack(view);
                }
                return true;
            default:
                // Once a drag runs, other actions such as extra pointers are consumed too.
                return dragging;
        }
    }

    public void setStackFrom(StackFrom stackFrom) {
        // Plain setters like this one do not request a layout; the value applies on the next
        // layout pass.
        this.stackFrom = stackFrom;
    }

    public void setVisibleCount(int visibleCount) {
        // Zero or less leaves no cards attached after the next layout.
        this.visibleCount = visibleCount;
    }

    public void setTranslationInterval(float translationInterval) {
        this.translationInterval = translationInterval;
    }

    public void setScaleInterval(float scaleInterval) {
        this.scaleInterval = scaleInterval;
    }

    public void setSwipeThreshold(float swipeThreshold) {
        this.swipeThreshold = swipeThreshold;
    }

    public void setMaxDegree(float maxDegree) {
        this.maxDegree = maxDegree;
    }

    public void setDirections(List<Direction> directions) {
        // Only these directions can finish a drag as a swipe; swipeTop uses the animation
        // setting's direction instead.
        this.directions = directions;
    }

    public void setCanScrollHorizontal(boolean canScrollHorizontal) {
        // Gates dragging along this axis in onTouch.
        this.canScrollHorizontal = canScrollHorizontal;
    }

    public void setCanScrollVertical(boolean canScrollVertical) {
        this.canScrollVertical = canScrollVertical;
    }

    public void setSwipeAnimationSetting(SwipeAnimationSetting swipeAnimationSetting) {
        // Supplies the direction, duration, delay and interpolator for swipeTop, and the
        // interpolator for drag swipes.
        this.swipeAnimationSetting = swipeAnimationSetting;
    }
}
