/*
 * Draws a horizontal track with two round thumbs bounded by 18 and 60, and lets a touch drag the
 * thumb nearest to it. Values map to x positions through toX and back through toValue, which
 * rounds to whole numbers. Both setValue and dragging keep left ≤ right inside the bounds and
 * report every change to the RangeChangeListener, marking whether it came from the user.
 */
package com.ralmevia.queen.setting.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ralmevia.queen.util.DensityUtils;

/**
 * Seek bar with two thumbs that picks a range (ages 18 to 60).
 */
public class RangeSeekBar extends View {
    private static final float MIN = 18f;
    private static final float MAX = 60f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private float mLeft = MIN;
    private float mRight = MAX;
    /**
     * Set on ACTION_DOWN and used by the following MOVE and UP events, so one gesture drives one
     * thumb.
     */
    private boolean mTouchLeft;
    private RangeChangeListener mListener;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = DensityUtils.dp2px(context, 12f);
    }

    public interface RangeChangeListener {
        void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

        void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

        void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
    }

    public void setOnRangeChangedListener(RangeChangeListener listener) {
        mListener = listener;
    }

    public float[] getCurrentRange() {
        return new float[]{mLeft, mRight};
    }

    public void setValue(float left, float right) {
        // Clamps left to [18, 60] and right to [left, 60]; for example (10, 70) gives 18 and 60,
        // and (40, 30) gives 40 and 40.
        mLeft = Math.max(MIN, Math.min(left, MAX));
        mRight = Math.max(mLeft, Math.min(right, MAX));
        invalidate();
        if (mListener != null) {
            // Reported with isFromUser false so listeners can tell code changes from drags.
            mListener.onRangeChanged(this, mLeft, mRight, false);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is one thumb diameter plus vertical padding, so a wrap_content bar fits the
        // thumbs exactly.
        int height = (int) (mRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private float toX(float value) {
        // The track is inset by one radius on each side so the thumbs stay inside the view. For
        // example, with width 400, no padding and radius 30, the track is 340 wide, and 39 maps to
        // 30 + 340 × 21/42 = 200.
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - mRadius * 2;
        return getPaddingLeft() + mRadius + width * (value - MIN) / (MAX - MIN);
    }

    private float toValue(float x) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - mRadius * 2;
        // This is the inverse of toX. The divisor has a floor of 1 so an unlaid-out view (width 0)
        // does not divide by zero or by a negative width.
        float value = MIN + (x - getPaddingLeft() - mRadius) * (MAX - MIN) / Math.max(width, 1f);
        // Math.round snaps to whole numbers, so a drag moves in steps of one.
        return Math.round(Math.max(MIN, Math.min(value, MAX)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        mPaint.setStrokeWidth(mRadius / 3);
        mPaint.setColor(Color.LTGRAY);
        // The grey line spans the full range; the coloured segment and both thumbs drawn after it
        // show the selection on top.
        canvas.drawLine(toX(MIN), y, toX(MAX), y, mPaint);
        mPaint.setColor(Color.rgb(255, 80, 120));
        canvas.drawLine(toX(mLeft), y, toX(mRight), y, mPaint);
        canvas.drawCircle(toX(mLeft), y, mRadius, mPaint);
        canvas.drawCircle(toX(mRight), y, mRadius, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Picks the nearer thumb. When both thumbs sit at one value the distances tie, so
                // a touch left of them takes the left thumb and any other takes the right, which
                // lets a collapsed range be pulled open either way.
                mTouchLeft = Math.abs(x - toX(mLeft)) < Math.abs(x - toX(mRight)) || (mLeft == mRight && x < toX(mLeft));
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this, mTouchLeft);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float value = toValue(x);
                if (mTouchLeft) {
                    // A thumb cannot pass the other one; it stops at the same value.
                    mLeft = Math.min(value, mRight);
                } else {
                    mRight = Math.max(value, mLeft);
                }
                invalidate();
                if (mListener != null) {
                    mListener.onRangeChanged(this, mLeft, mRight, true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this, mTouchLeft);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
