/*
 * Splits raw touch events into pinch-zoom callbacks and one-finger drag and fling callbacks for an
 * OnScaleDragGestureListener. Each event passed to onTouchEvent goes first to the platform
 * ScaleGestureDetector, which calls back onScale and onScaleEnd. The same event then refreshes
 * which pointer is tracked, and drag state is updated from that pointer. A drag starts only once
 * movement from the last recorded point reaches the system touch slop, and on release a
 * VelocityTracker decides whether a fling is reported.
 */
package com.ralmevia.queen.base.widget.photodraweeview;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * 手势监控与分发
 */
public class ScaleDragGestureDetector  implements ScaleGestureDetector.OnScaleGestureListener {

    private static final int INVALID_POINTER_ID = -1;
    private final ScaleGestureDetector scaleDetector;

    private VelocityTracker velocityTracker;
    private boolean dragging;

    /**
     * Last position of the active pointer; it only advances while dragging, so movement before the
     * slop is crossed accumulates from the down point.
     */
    float lastTouchX;
    float lastTouchY;
    private final float touchSlop;
    private final float minimumFlingVelocity;
    /**
     * Id of the pointer that drives dragging, or INVALID_POINTER_ID between gestures;
     * activePointerIndex is its index within the current event.
     */
    private int activePointerId = INVALID_POINTER_ID;
    private int activePointerIndex = 0;
    private final OnScaleDragGestureListener listener;

    public ScaleDragGestureDetector(Context context, OnScaleDragGestureListener listener) {
        scaleDetector = new ScaleGestureDetector(context, this);

        this.listener = listener;
        final ViewConfiguration configuration = ViewConfiguration
            .get(context);
        minimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        final float scaleFactor = detector.getScaleFactor();

        // A non-finite factor is dropped so it never reaches the listener's onScale.
        if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) {
            return false;
        }

        listener.onScale(scaleFactor, detector.getFocusX(),
            detector.getFocusY());
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        listener.onScaleEnd();
    }

    public boolean isScaling() {
        return scaleDetector.isInProgress();
    }

    public boolean isDragging() {
        return dragging;
    }

    /**
     * If reading at the active index throws, the first pointer's x is used instead.
     */
    private float getActiveX(MotionEvent ev) {
        try {
            return MotionEventCompat.getX(ev, activePointerIndex);
        } catch (Exception e) {
            return ev.getX();
        }
    }

    private float getActiveY(MotionEvent ev) {
        try {
            return MotionEventCompat.getY(ev, activePointerIndex);
        } catch (Exception e) {
            return ev.getY();
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event, including those also used for dragging, so a pinch
        // and a drag can both be reported from the same stream.
        scaleDetector.onTouchEvent(event);

        final int action = MotionEventCompat.getActionMasked(event);

        updateActivePointer(action, event);
        handleActionEvent(action, event);

        return true;
    }

    private void updateActivePointer(int action, MotionEvent event) {
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                activePointerId = event.getPointerId(0);
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                activePointerId = INVALID_POINTER_ID;
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                final int pointerIndex = MotionEventCompat.getActionIndex(event);
                final int pointerId = MotionEventCompat.getPointerId(event,
                    pointerIndex);
                if (pointerId == activePointerId) {
                    // When the tracked finger lifts, tracking moves to the other of the first two
                    // pointers, and the last touch point is reset to that pointer so the next move
                    // does not produce a jump.
                    final int newPointerIndex = (pointerIndex == 0) ? 1 : 0;
                    activePointerId = MotionEventCompat.getPointerId(
                        event, newPointerIndex);
                    lastTouchX = MotionEventCompat.getX(event, newPointerIndex);
                    lastTouchY = MotionEventCompat.getY(event, newPointerIndex);
                }
                break;
            }
        }

        // Recomputed on every event because pointer indexes shift as fingers go up and down; with
        // no active pointer the lookup uses pointer id 0.
        activePointerIndex = MotionEventCompat.findPointerIndex(event, activePointerId != INVALID_POINTER_ID ? activePointerId : 0);
    }

    private void handleActionEvent(int action, MotionEvent event) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A fresh tracker for each gesture; it is recycled on cancel and on up.
                velocityTracker = VelocityTracker.obtain();
                if (velocityTracker != null) {
                    velocityTracker.addMovement(event);
                }

                lastTouchX = getActiveX(event);
                lastTouchY = getActiveY(event);
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                final float x = getActiveX(event);
                final float y = getActiveY(event);
                final float dx = x - lastTouchX, dy = y - lastTouchY;

                // With a touch slop of 8, a move of dx 3, dy 4 has length 5 and does not start a
                // drag, while dx 6, dy 8 gives 10 and does.
                if (!dragging) {
                    // Use Pythagoras to see if drag length is larger than
                    // touch slop
                    dragging = Math.sqrt(dx * dx + dy * dy) >= touchSlop;
                }

                if (dragging) {
                    listener.onDrag(dx, dy);
                    lastTouchX = x;
                    lastTouchY = y;

                    if (velocityTracker != null) {
                        velocityTracker.addMovement(event);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (dragging) {
                    if (velocityTracker != null) {
                        lastTouchX = getActiveX(event);
                        lastTouchY = getActiveY(event);

                        // Compute velocity in pixels per second
                        velocityTracker.addMovement(event);
                        // Units of 1000 give velocity in pixels per second, the same units as the
                        // system minimum fling velocity.
                        velocityTracker.computeCurrentVelocity(1000);

                        final float vX = velocityTracker.getXVelocity(), vY = velocityTracker.getYVelocity();

                        // If the velocity is at least minVelocity, perform a fling
                        if (Math.max(Math.abs(vX), Math.abs(vY)) >= minimumFlingVelocity) {
                            // Velocities are passed negated: for example, vX -1200 against a
                            // minimum of 50 passes the check, and the listener receives 1200.
                            listener.onFling(lastTouchX, lastTouchY, -vX, -vY);
                        }
                    }
                }

                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            }
            default:
                break;
        }
    }
}
