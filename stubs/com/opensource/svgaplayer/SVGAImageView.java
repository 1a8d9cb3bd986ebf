// Stand-in for SVGAPlayer's SVGAImageView, a plain ImageView stepping its SVGADrawable's frames with a ValueAnimator (obfuscated: a()=isAnimating, b()=startAnimation, c()=pauseAnimation, d()=stopAnimation(), a(boolean)=stopAnimation(clear)).
package com.opensource.svgaplayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private int mLoops;
    private boolean mAnimating;
    private SVGACallback mCallback;
    private ValueAnimator mAnimator;

    public SVGAImageView(Context context) {
        super(context);
    }

    /**
     * Attributes go to ImageView only; SVGAPlayer's own XML attributes such as source, autoPlay
     * and loopCount are not read here.
     */
    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLoops(int loops) {
        mLoops = loops;
    }

    public void setCallback(SVGACallback callback) {
        mCallback = callback;
    }

    public boolean a() {
        return mAnimating;
    }

    /**
     * Steps frame values 0 to frames-1 linearly over frames*1000/fps ms; for example, 20 frames at
     * 20 fps last 1000 ms.
     */
    public void b() {
        stopAnimation(false);
        if (!(getDrawable() instanceof SVGADrawable)) {
            return;
        }
        final SVGADrawable drawable = (SVGADrawable) getDrawable();
        final int frames = Math.max(1, drawable.getVideoItem().getFrames());
        int fps = Math.max(1, drawable.getVideoItem().getFPS());
        drawable.setCleared(false);
        mAnimator = ValueAnimator.ofInt(0, frames - 1);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.setDuration(frames * 1000L / fps);
        mAnimator.setRepeatCount(mLoops <= 0 ? ValueAnimator.INFINITE : mLoops - 1);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int frame = (Integer) animation.getAnimatedValue();
                drawable.setCurrentFrame(frame);
                if (mCallback != null) {
                    mCallback.onStep(frame, (frame + 1) / (double) frames);
                }
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                if (mCallback != null) {
                    mCallback.c();
                }
            }

            // On a natural end the drawable is always cleared before onFinished (b); SVGAPlayer
            // clears only when clearsAfterStop is set, which is its default.
            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimating = false;
                stopAnimation();
                if (mCallback != null) {
                    mCallback.b();
                }
            }
        });
        mAnimating = true;
        mAnimator.start();
    }

    public void c() {
        stopAnimation(false);
        if (mCallback != null) {
            mCallback.a();
        }
    }

    public void d() {
        stopAnimation();
    }

    public void stopAnimation() {
        stopAnimation(true);
    }

    public void a(boolean clear) {
        stopAnimation(clear);
    }

    public void stopAnimation(boolean clear) {
        if (mAnimator != null) {
            ValueAnimator animator = mAnimator;
            mAnimator = null;
            animator.cancel();
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
        }
        mAnimating = false;
        if (getDrawable() instanceof SVGADrawable) {
            ((SVGADrawable) getDrawable()).setCleared(clear);
        }
    }
}
