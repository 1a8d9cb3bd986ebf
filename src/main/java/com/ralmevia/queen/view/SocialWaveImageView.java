/*
 * Draws two pulsing circles behind the ImageView's own content. Each circle grows from minRadius
 * to maxRadius while its color moves from centerColor to sideColor. Two endlessly repeating
 * ValueAnimators, the second delayed, feed their animated value in as the fraction for
 * interpolateNumber and interpolateColor. They store the resulting radius and paint color on the
 * view and then invalidate it. onSizeChanged must run before drawing, because it sets the center
 * and the radius limits these values use. Inflation from XML starts the animation.
 */
package com.ralmevia.queen.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

@SuppressLint("AppCompatCustomView")
public class SocialWaveImageView extends ImageView {
    private int centerColor = Color.parseColor("#99FF5757");
    private int sideColor = Color.parseColor("#00FF5757");
    private PointF center;
    private float centerRadius;
    private float sideRadius;
    /**
     * The side wave starts 1000 ms after the center wave, half of the 2000 ms cycle, so the two
     * rings stay half a cycle apart while both repeat.
     */
    private int sideStartDelay = 1000;
    private int duration = 2000;

    private Paint centerPaint = null;
    private Paint sidePaint = null;
    private ValueAnimator centerAnimator;
    private ValueAnimator sideAnimator;
    private float ratio = 0.1f;
    private float maxRadius = 0;
    private float minRadius = 0;

    public SocialWaveImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initAnimators();
    }

    /**
     * Takes effect on the next animation frame, because the listeners read the color fields on
     * every update; this call itself redraws nothing.
     */
    public void setWaveCenterColor(int color) {
        centerColor = color;
    }

    public void setWaveSideColor(int color) {
        sideColor = color;
    }

    private void initAnimators() {
        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        sidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        centerAnimator = ValueAnimator.ofFloat(1f).setDuration(duration);
        // AccelerateInterpolator with factor 0.4 maps time t to t^0.8, so halfway through a cycle
        // the fraction is already about 0.574.
        centerAnimator.setInterpolator(new AccelerateInterpolator(0.4f));
        centerAnimator.setRepeatCount(ValueAnimator.INFINITE);
        centerAnimator.addUpdateListener(new CenterWaveUpdateListener(this));

        sideAnimator = ValueAnimator.ofFloat(1f).setDuration(duration);
        sideAnimator.setInterpolator(new AccelerateInterpolator(0.4f));
        sideAnimator.setStartDelay(sideStartDelay);
        sideAnimator.setRepeatCount(ValueAnimator.INFINITE);
        sideAnimator.addUpdateListener(new SideWaveUpdateListener(this));
    }

    public void startAnimation() {
        // Cancelling first restarts both waves from their beginning, which reapplies the side
        // wave's start delay.
        cancelAnimation();
        if (null != centerAnimator && null != sideAnimator) {
            centerAnimator.start();
            sideAnimator.start();
        }
    }

    public void resumeAnimation() {
        // Starts both animators only when neither is running; if exactly one is running, nothing
        // happens.
        if (null != centerAnimator && null != sideAnimator && !centerAnimator.isRunning() && !sideAnimator.isRunning()) {
            centerAnimator.start();
            sideAnimator.start();
        }
    }

    public void cancelAnimation() {
        if (null != centerAnimator && null != sideAnimator) {
            centerAnimator.cancel();
            sideAnimator.cancel();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Example: a 200 by 150 view gives a center of (100, 75), a maxRadius of 100 and, with
        // ratio 0.1, a minRadius of 10.
        center = new PointF(width / 2, height / 2);
        maxRadius = Math.max(width, height) / 2.0f;
        minRadius = maxRadius * ratio;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The circles are drawn before super.onDraw, so the image paints over them.
        canvas.drawCircle(center.x, center.y, centerRadius, centerPaint);
        canvas.drawCircle(center.x, center.y, sideRadius, sidePaint);
        super.onDraw(canvas);
    }

    /**
     * Linear interpolation: fraction 0.5 between 10 and 100 gives 55.
     */
    public Float interpolateNumber(float fraction, Number startValue, Number endValue) {
        float startFloat = startValue.floatValue();
        return startFloat + fraction * (endValue.floatValue() - startFloat);
    }

    /**
     * Interpolates each ARGB channel separately and truncates toward zero. For example, alpha from
     * 200 to 0 at fraction 0.25 gives 200 + (int)(-50) = 150.
     */
    public Object interpolateColor(float fraction, Object startValue, Object endValue) {
        int startInt = (Integer) startValue;
        int startA = (startInt >> 24) & 0xff;
        int startR = (startInt >> 16) & 0xff;
        int startG = (startInt >> 8) & 0xff;
        int startB = startInt & 0xff;

        int endInt = (Integer) endValue;
        int endA = (endInt >> 24) & 0xff;
        int endR = (endInt >> 16) & 0xff;
        int endG = (endInt >> 8) & 0xff;
        int endB = endInt & 0xff;

        return (int) ((startA + (int) (fraction * (endA - startA))) << 24 |
            (startR + (int) (fraction * (endR - startR))) << 16 |
            (startG + (int) (fraction * (endG - startG))) << 8 |
            (startB + (int) (fraction * (endB - startB))));
    }

    /**
     * Holds the view through a WeakReference, so the endlessly repeating animator does not keep
     * the view reachable; updates stop once the view is collected.
     */
    private static class CenterWaveUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        WeakReference<SocialWaveImageView> viewRef;

        CenterWaveUpdateListener(SocialWaveImageView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (null == viewRef || null == viewRef.get()) {
                return;
            }
            SocialWaveImageView view = viewRef.get();
            view.centerRadius = view.interpolateNumber((Float) animation.getAnimatedValue(), view.minRadius, view.maxRadius);
            view.centerPaint.setColor(
                (Integer) view.interpolateColor((Float) animation.getAnimatedValue(),
                    view.centerColor, view.sideColor));
            view.invalidate();
        }
    }

    /**
     * Same as the center listener, but writes the side radius and the side paint.
     */
    private static class SideWaveUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        WeakReference<SocialWaveImageView> viewRef;

        SideWaveUpdateListener(SocialWaveImageView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (null == viewRef || null == viewRef.get()) {
                return;
            }
            SocialWaveImageView view = viewRef.get();
            view.sideRadius = view.interpolateNumber((Float) animation.getAnimatedValue(), view.minRadius, view.maxRadius);
            view.sidePaint.setColor(
                (Integer) view.interpolateColor((Float) animation.getAnimatedValue(),
                    view.centerColor, view.sideColor));
            view.invalidate();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        startAnimation();
    }
}
