/*
 * A FrameLayout title bar built in code: a 48 dp square back icon at the start and a centred 17 sp
 * title, with a minimum height of 48 dp. By default, the back icon finishes the hosting activity;
 * setBackClickListener replaces that action.
 */
package com.ralmevia.queen.base.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmevia.queen.R;
import com.ralmevia.queen.util.DensityUtils;

/**
 * The screens' title bar: a back button (finishes the activity unless a listener is set) and a centred title.
 */
public class QueenTitleBar extends FrameLayout {

    private final TextView titleView;
    private final ImageView backView;

    public QueenTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 48 dp converted to pixels; it is both the back icon's square size and the bar's minimum
        // height.
        int height = DensityUtils.dp2px(context, 48);
        backView = new ImageView(context);
        backView.setImageResource(R.drawable.ic_back);
        backView.setScaleType(ImageView.ScaleType.CENTER);
        addView(backView, new LayoutParams(height, height, Gravity.START | Gravity.CENTER_VERTICAL));
        titleView = new TextView(context);
        titleView.setTextSize(17);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setMinimumHeight(height);
        setBackClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an Activity context can be finished; with any other context, such as a
                // wrapped one, the tap does nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * Replaces the default finish action; passing null leaves the icon with no click action.
     */
    public void setBackClickListener(OnClickListener listener) {
        backView.setOnClickListener(listener);
    }
}
