/*
 * A LinearLayout that lets the user drag one child, the view with id join_bar_drag, up and down
 * with a ViewDragHelper. Both touch interception and touch handling go to the helper. When the
 * child is let go, it settles either back to top 0 or down by its own height. computeScroll drives
 * that settle animation frame by frame.
 */
package com.ralmevia.queen.topic.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.ralmevia.queen.R;

public class TopicJoinsDrawerLayout extends LinearLayout {
    private static final String TAG = "VDrawerLayout";

    ViewDragHelper dragHelper;

    private ViewDragHelper.Callback dragCallback = new ViewDragHelperCallBack();

    public TopicJoinsDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDragHelper();
    }


    public TopicJoinsDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDragHelper();
    }

    public TopicJoinsDrawerLayout(Context context) {
        this(context, null);
    }

    private void initDragHelper() {
        // Sensitivity 2.0 shrinks the touch slop the helper waits for before a drag starts.
        // Bottom-edge tracking is also switched on.
        dragHelper = ViewDragHelper.create(this, 2.0f, dragCallback);
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_BOTTOM);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        boolean shouldIntercept = dragHelper.shouldInterceptTouchEvent(ev);
        Log.i(TAG, "onInterceptTouchEvent: " + shouldIntercept);
        // The helper decides whether a gesture becomes a drag, so touches on other children pass
        // through until it does.
        return shouldIntercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        dragHelper.processTouchEvent(event);
        // Returning true claims the rest of the gesture, so later move and up events reach the
        // drag helper.
        return true;
    }


    @Override
    public void computeScroll() {
        // continueSettling returns true while the settle is still moving, and invalidate schedules
        // the next frame. Without this loop the child would move only one step.
        if (dragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    private class ViewDragHelperCallBack extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            // Only the child whose id is the drag bar resource is captured.
            if (child.getId() == R.id.join_bar_drag) return true;

            return false;
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            // The vertical position is not limited, so the child can be dragged past either edge
            // until it is released.
            return top;
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            
            int finalTop;
            
            // Ratio of the child's bottom edge to its height: 1.0 at top 0, and 2.0 when moved
            // down by its full height.
            float progress = (float) (releasedChild.getHeight() + releasedChild.getTop()) / releasedChild.getHeight();
            
            // Below the halfway point it snaps back to 0, otherwise to its height. For example,
            // height 200 and top 120 give 320/200 = 1.6, so it settles at 200.
            if (progress < 1.5f) {
                finalTop = 0;
            } else {
                finalTop = releasedChild.getHeight();
            }

            dragHelper.settleCapturedViewAt(releasedChild.getLeft(), finalTop);
            // Starts the frame loop that computeScroll keeps going.
            invalidate();
        }

    }
}
