/*
 * Shows a countdown card. setQuickSwipeLimitEntity fills the title and content from the entity and
 * starts a CountDownTimer, which drives both a seconds label and an ArcProgress measured in
 * milliseconds. The registered OnCountDownFinishListener is told the countdown finished when the
 * timer ends and also when the view leaves the window. Every touch that reaches the view is
 * consumed.
 */
package com.ralmevia.queen.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralmevia.fresco.FrescoLoader;
import com.ralmevia.queen.R;
import com.ralmevia.queen.base.widget.ArcProgress;
import com.ralmevia.queen.entity.QuickSwipeLimitEntity;

import rx.subscriptions.CompositeSubscription;

public class QuickSwipeLimitView extends FrameLayout {
    private static final String TAG = "QuickSwipLimitView";
    private SimpleDraweeView userPortrait;
    private ArcProgress countDownProgress;
    private TextView countDownText;
    private TextView titleText;
    private TextView contentText;
    private QuickSwipeLimitEntity entity;
    private CountDownTimer countDownTimer;

    private CompositeSubscription subscriptions = new CompositeSubscription();

    public QuickSwipeLimitView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public QuickSwipeLimitView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public QuickSwipeLimitView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.quick_swipe_layout, this, true);
        userPortrait = (SimpleDraweeView) this.findViewById(R.id.user_portrait);
        countDownProgress = (ArcProgress) this.findViewById(R.id.count_down_progress);
        countDownText = (TextView) this.findViewById(R.id.count_down_tv);
        titleText = (TextView) this.findViewById(R.id.title_tv);
        contentText = (TextView) this.findViewById(R.id.content_tv);

        FrescoLoader.loadResource(userPortrait, R.drawable.quick_swipe_icon);
    }

    /**
     * Each call starts a new timer from the full countdown_time; a null entity is stored, but
     * nothing is shown or started.
     */
    public void setQuickSwipeLimitEntity(QuickSwipeLimitEntity entity) {
        this.entity = entity;
        startCountDown();
    }

    private void startCountDown() {
        if (entity == null) {
            return;
        }
        titleText.setText(entity.title);
        contentText.setText(entity.content);
        countDownText.setText(String.valueOf(entity.countdown_time));
        // The arc works in milliseconds, so a countdown_time of 5 gives a max and starting
        // progress of 5000, which each tick lowers toward zero.
        countDownProgress.setMax(entity.countdown_time * 1000);
        countDownProgress.setProgress(entity.countdown_time * 1000);

        // The 1 ms tick interval asks for a tick roughly every millisecond, so the arc and the
        // label update far more often than once a second.
        countDownTimer = new CountDownTimer(entity.countdown_time * 1000, 1) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.i(TAG, "onCountDownCallback: " + millisUntilFinished);
                // Adding 1 rounds the remaining time up to whole seconds: 4999 ms shows 5 and 999
                // ms shows 1. Ticks only come while time remains, so a tick never shows 0.
                countDownText.setText(String.valueOf(millisUntilFinished / 1000 +1));
                countDownProgress.setProgress(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                if(quickCountDownListener != null) {
                    quickCountDownListener.onCountDownFinish();
                }
            }
        };
        countDownTimer.start();
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (subscriptions != null) {
            subscriptions.clear();
        }
        if(countDownTimer != null) {
            // Calling onFinish directly notifies the listener on detach even if the countdown had
            // not run out, and again if it already had; cancel then stops further ticks.
            countDownTimer.onFinish();
            countDownTimer.cancel();
        }
    }

    private OnCountDownFinishListener quickCountDownListener;

    public void setQuickCountDownListener(OnCountDownFinishListener quickCountDownListener) {
        this.quickCountDownListener = quickCountDownListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true claims every touch stream that reaches this view, so touches on the card
        // do not fall through to views behind it.
        return true;
    }

    public interface OnCountDownFinishListener {
        void onCountDownFinish();
    }
}
