/*
 * Hosts a draggable panel: touches on the join bar move the drag list vertically between topY,
 * just below the status bar and a 44dp bar, and bottomY, the list's Y at the first touch. On
 * release the list either settles where it is or is animated to one end, chosen by drag direction,
 * fling velocity and position. Reaching an end exactly recolours the list and reports a state to
 * the listener. While dragging, the list and the joins container are enlarged, and resetListHeight
 * shrinks the container back to wrap its content. A join list view can be put into the container
 * with addJoinList and taken out with removeJoinList, at most one at a time.
 */
package com.ralmevia.queen.topic.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;

import com.ralmevia.queen.R;
import com.ralmevia.queen.base.statusbar.StatusBarUtils;
import com.ralmevia.queen.topic.entity.hot.TopicHotListEntity;
import com.ralmevia.queen.util.DensityUtils;
import com.quavatro.ingkee.base.utils.AppUtils;

public class TopicActiveJoinsDragView extends LinearLayout {

    private static final String LOG_TAG = "join_drag_event_y";

    /**
     * Values passed to onStateChanged: DRAG_START on touch down, DRAGGING on every move event, the
     * ANIMATING pair when a snap animation starts toward topY or bottomY, and the REACHED pair
     * when the list ends exactly at topY or bottomY.
     */
    public static final int STATE_DRAG_START = 0;
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_TOP_REACHED = 2;
    public static final int STATE_BOTTOM_REACHED = 3;
    public static final int STATE_ANIMATING_TOP = 4;
    public static final int STATE_ANIMATING_BOTTOM = 5;

    /**
     * Background given to the drag list when it settles at topY; bind replaces it with the
     * configured nav bar colour when one is set.
     */
    private int navBarColor = 0xFF888888;
    private TopicActiveJoinsBar joinBar;
    private FrameLayout joinsContainer;
    private Space seatSpace;

    /**
     * Vertical limits for the drag list; topY is fixed in initViews, while bottomY stays 0 until
     * the first touch down records the list's resting Y.
     */
    private float topY;
    private float bottomY;
    /**
     * Touch Y at ACTION_DOWN, relative to the touched join bar; each move event measures its
     * offset from here.
     */
    private float downY;
    private LinearLayout dragList;
    private JoinsDragListener listener;

    private int expandedHeight;

    public interface JoinsDragListener {
        void onStateChanged(int state);
    }


    public void setJoinsDragListener(JoinsDragListener l) {
        this.listener = l;
    }

    /**
     * Drives the whole gesture. The velocity tracker is obtained on the first event and reused by
     * every later gesture, and touchMoveY keeps the last move offset so ACTION_UP knows the drag
     * direction.
     */
    private class DragTouchListener implements OnTouchListener {
        private VelocityTracker velocityTracker = null;
        private float touchMoveY = 0;
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(event);

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // bottomY is captured once, on the first touch, as the list's resting
                    // position; later gestures keep that value.
                    if (bottomY == 0) {
                        bottomY = dragList.getY();
                    }
                    // The list takes expandedHeight at the start of every gesture.
                    ViewGroup.LayoutParams layoutParams = dragList.getLayoutParams();
                    layoutParams.height = expandedHeight;
                    dragList.setLayoutParams(layoutParams);

                    Display display = ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                    Point point = new Point();
                    display.getRealSize(point);
                    ViewGroup.LayoutParams listLayoutParams = joinsContainer.getLayoutParams();
                    // The container fills the screen below the 44dp bar, the status bar and the
                    // join bar; e.g. a 1920 px screen where 44dp is 132 px, with a 72 px status
                    // bar and a 150 px join bar, gives 1920 - 132 - 72 - 150 = 1566 px.
                    listLayoutParams.height = point.y - DensityUtils.dp2px(AppUtils.getAppContext(), 44) - StatusBarUtils.getStatusBarHeight(getContext())
                            - joinBar.getHeight();
                    joinsContainer.setLayoutParams(listLayoutParams);
                    joinsContainer.setBackgroundColor(Color.parseColor("#F7F7F7"));

                    if (listener != null) {
                        listener.onStateChanged(STATE_DRAG_START);
                    }
                    downY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (listener != null) {
                        listener.onStateChanged(STATE_DRAGGING);
                    }
                    // The finger's offset from downY is added to the list's current Y on each move
                    // event, not replaced.
                    touchMoveY = event.getY() - downY;

                    // Once the list is outside topY..bottomY it is not moved again during this
                    // gesture, though move events are still consumed.
                    if (dragList.getY() < topY || dragList.getY() > bottomY) {
                        return true;
                    }

                    float tempY = dragList.getY() + touchMoveY;
                    // Clamp in the direction of travel: a downward offset cannot push past
                    // bottomY, and an upward one cannot pass topY.
                    if (touchMoveY > 0) {
                        tempY = Math.min(tempY, bottomY);
                    } else {
                        tempY = Math.max(tempY, topY);
                    }
                    dragList.setY(tempY);
                    break;
                case MotionEvent.ACTION_UP:
                    // Units of 1000 give the Y velocity in pixels per second, which is what the
                    // 300 thresholds below are compared with.
                    velocityTracker.computeCurrentVelocity(1000);

                    Log.i(LOG_TAG, "onTouch: " + event.getY() + " list_drag.getY()" + dragList.getY() + " touchMoveY:" + touchMoveY + " list_drag.getHeight(): " + dragList.getHeight() + " mVelocityTracker: " + velocityTracker.getYVelocity());

                    // A list at or beyond an end is not animated; onDragSettled reports a state
                    // only if Y equals topY or bottomY exactly.
                    if (dragList.getY() <= topY || dragList.getY() >= bottomY) {
                        onDragSettled();
                        return true;
                    }

                    // Downward drag: a Y velocity below -300 px/s, or a position past 20% of
                    // bottomY, sends the list to bottomY, else to topY; e.g. with bottomY 1000 the
                    // list goes down from any Y above 200.
                    if (touchMoveY > 0) {
                        if (velocityTracker.getYVelocity() < -300) {
                            animateTo(dragList.getY(), bottomY);
                        } else {
                            if (dragList.getY() > bottomY * 0.2) {
                                animateTo(dragList.getY(), bottomY);

                            } else {
                                animateTo(dragList.getY(), topY);
                            }
                        }
                    } else {
                        // Upward drag: a Y velocity above 300 px/s sends the list to topY;
                        // otherwise it returns to bottomY only when past 80% of bottomY, e.g.
                        // above 800 when bottomY is 1000.
                        if (velocityTracker.getYVelocity() > 300) {

                            animateTo(dragList.getY(), topY);
                        } else {
                            if (dragList.getY() > bottomY * 0.8) {

                                animateTo(dragList.getY(), bottomY);
                            } else {

                                animateTo(dragList.getY(), topY);
                            }
                        }
                    }
                    break;
                // A cancelled gesture starts no animation, so the list stays where it was left and
                // a state is reported only if that is exactly an end.
                case MotionEvent.ACTION_CANCEL:
                    onDragSettled();
                    break;
            }

            return true;
        }
    }

    public TopicActiveJoinsDragView(Context context) {
        this(context, null);
    }

    public TopicActiveJoinsDragView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopicActiveJoinsDragView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        int navBarHeight = DensityUtils.dp2px(AppUtils.getAppContext(), 44);
        // The top stop sits just below the status bar and the 44dp bar; e.g. 132 px + 72 px = 204
        // px at density 3 with a 72 px status bar.
        topY = navBarHeight + StatusBarUtils.getStatusBarHeight(getContext());

        // The real display size includes the system bars; expandedHeight below works out to screen
        // height plus 44dp minus the status bar, e.g. 1920 + 132 - 72 = 1980 px.
        Display display = ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        display.getRealSize(point);

        // height of the drag list while it is being dragged
        expandedHeight = point.y - (- navBarHeight) - StatusBarUtils.getStatusBarHeight(getContext());

        LayoutInflater.from(getContext()).inflate(R.layout.topic_active_joins_drag_layout, this);
        seatSpace = (Space) findViewById(R.id.seat_space);
        dragList = (LinearLayout) findViewById(R.id.list_drag);
        joinBar = (TopicActiveJoinsBar) findViewById(R.id.join_bar_drag);
        joinsContainer = (FrameLayout) findViewById(R.id.joins_drag_container);
        // Only the join bar receives drag touches, and because the listener returns true for every
        // event, the bar consumes them all.
        joinBar.setOnTouchListener(new DragTouchListener());
    }

    /**
     * Requires activity_config; without it nothing is bound and the colour keeps its default.
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse.
     */
    public void bind(TopicHotListEntity entity) {
        if (entity == null || entity.activity_config == null) {
            return;
        }
        joinBar.bindData(entity);
        if (!TextUtils.isEmpty(entity.activity_config.nav_bar_bg_color)) {
            navBarColor = Color.parseColor(entity.activity_config.nav_bar_bg_color);
        }
    }

    /**
     * Notifies the listener first, reporting ANIMATING_TOP only when toY equals topY, then tweens
     * the list's Y over the default ValueAnimator duration; onDragSettled runs when the animation
     * ends.
     */
    private void animateTo(float fromY, float toY) {
        if (listener != null) {
            if (toY == topY) {
                listener.onStateChanged(STATE_ANIMATING_TOP);
            } else {
                listener.onStateChanged(STATE_ANIMATING_BOTTOM);
            }
        }
        ValueAnimator va = ValueAnimator.ofFloat(fromY, toY);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                dragList.setY((float)animation.getAnimatedValue());
            }
        });
        va.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                onDragSettled();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        va.start();
    }

    /**
     * Does nothing without a listener, so the background is not updated either; a Y between the
     * two ends changes nothing.
     */
    private void onDragSettled() {
        if (listener == null) {
            return;
        }
        if (dragList.getY() == topY) {
            dragList.setBackgroundColor(navBarColor);
            listener.onStateChanged(STATE_TOP_REACHED);
        } else if (dragList.getY() == bottomY) {
            dragList.setBackgroundColor(Color.TRANSPARENT);
            listener.onStateChanged(STATE_BOTTOM_REACHED);
        }
    }

    public void setSpaceHeight(int h) {
        ViewGroup.LayoutParams layoutParams = seatSpace.getLayoutParams();
        layoutParams.height = h;
        seatSpace.setLayoutParams(layoutParams);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    /**
     * Adds only into an empty container, so it holds at most one list; a list still attached
     * elsewhere must be removed there first, since Android rejects adding a view that already has
     * a parent.
     */
    public void addJoinList(TopicActiveJoinListView list) {
        if (joinsContainer.getChildCount() == 0) {
            joinsContainer.addView(list);
        }
    }

    @Nullable
    public TopicActiveJoinListView removeJoinList() {
        // Detaches the list only when the container holds exactly one child: it restores
        // wrap-content height and a transparent background and clears the list's scroll-top
        // listener before handing it back. Otherwise it returns null.
        if (joinsContainer.getChildCount() == 1) {
            resetListHeight();

            TopicActiveJoinListView listView = (TopicActiveJoinListView) joinsContainer.getChildAt(0);
            listView.setOnListScrollTopListener(null);
            joinsContainer.removeView(listView);
            return listView;
        } else {
            return null;
        }
    }
    /**
     * Undoes the height and background that ACTION_DOWN gives the container.
     */
    public void resetListHeight() {
        ViewGroup.LayoutParams listLayoutParams = joinsContainer.getLayoutParams();
        listLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        joinsContainer.setLayoutParams(listLayoutParams);
        joinsContainer.setBackgroundColor(Color.TRANSPARENT);
    }
}
