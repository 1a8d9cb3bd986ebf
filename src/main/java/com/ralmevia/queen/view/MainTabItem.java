/*
 * Builds one tab cell from a layout that holds a title, a selection indicator bar, a numeric badge
 * and a red dot. The owning tab bar calls its setters to recolor it, toggle the indicator and show
 * an unread count. Color changes go through the indicator's background drawable, so that
 * background has to be a GradientDrawable. The badge text uses a bold typeface that is fetched
 * from TypefaceCache once, at construction.
 */
package com.ralmevia.queen.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmevia.queen.R;
import com.ralmevia.queen.util.TypefaceCache;

public class MainTabItem extends LinearLayout {
    private TextView titleView;
    private View indicatorView;
    private TextView messageNumView;
    private View redDotView;

    public MainTabItem(Context context) {
        super(context);
        initViews();
    }

    public MainTabItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MainTabItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.main_tab_item, this);
        titleView = (TextView) findViewById(R.id.title);
        indicatorView = findViewById(R.id.indicator);
        Typeface typeFace = TypefaceCache.getInstance().getDinBoldTypeface(getContext().getAssets());
        messageNumView = (TextView) findViewById(R.id.message_num);
        redDotView = (View) findViewById(R.id.red_dot);
        messageNumView.setTypeface(typeFace);
    }

    /**
     * Sets the label, then gives the label and the indicator the same color, exactly as setColor
     * does.
     */
    public void setTabInfo(String title, int titleResID, int color) {
        titleView.setText(title);
        titleView.setTextColor(color);
        // The cast throws ClassCastException if the indicator's background is not a
        // GradientDrawable.
        GradientDrawable gradientDrawable = (GradientDrawable) indicatorView.getBackground();
        gradientDrawable.setColor(color);
        indicatorView.setBackground(gradientDrawable);
    }

    public void setColor(int color) {
        titleView.setTextColor(color);
        GradientDrawable gradientDrawable = (GradientDrawable) indicatorView.getBackground();
        gradientDrawable.setColor(color);
        indicatorView.setBackground(gradientDrawable);
    }

    /**
     * Only the indicator reacts to selection; the label keeps its current color.
     */
    public void setSelect(boolean isSelect) {
        if (indicatorView != null) {
            if (isSelect) {
                indicatorView.setVisibility(VISIBLE);
            } else {
                indicatorView.setVisibility(GONE);
            }
        }
    }


    /**
     * Counts above zero show the badge, hide the dot and cap the text at "99+", so 7 shows "7" and
     * 150 shows "99+". The value -1 is a marker that shows the dot alone. Zero and any other
     * negative value hide both.
     */
    public void setMessageCount(int messageCount) {
        String tmpMessageCount = "";
        if (messageCount > 0) {
            if (messageCount > 99) {
                tmpMessageCount = "99+";
            } else {
                tmpMessageCount = String.valueOf(messageCount);
            }
            messageNumView.setVisibility(VISIBLE);
            messageNumView.setText(tmpMessageCount);
            redDotView.setVisibility(GONE);
        } else if (messageCount == -1 ) {
            messageNumView.setVisibility(GONE);
            redDotView.setVisibility(VISIBLE);
        } else {
            messageNumView.setVisibility(GONE);
            redDotView.setVisibility(GONE);
        }
    }

    /**
     * Squeezes the target to 85%, overshoots to 105% and settles back at full size on both axes
     * together, over 200 ms in total.
     */
    private void playBounceAnimation(View target) {
        AnimatorSet scaleAnimatorSet = new AnimatorSet();
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(target, View.SCALE_X, 1, 0.85f, 1.05f, 1);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(target, View.SCALE_Y, 1, 0.85f, 1.05f, 1);
        scaleAnimatorSet.setDuration(200);
        scaleAnimatorSet.playTogether(scaleXAnimator, scaleYAnimator);
        scaleAnimatorSet.start();
    }

}
