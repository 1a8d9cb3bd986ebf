/*
 * Inflates the first-like guide layout into this frame and wires its close icon and its know
 * button to one click handler. Either click calls the touch listener's onClose, so the owner
 * decides how the guide goes away; before setTouchListener is called, clicks do nothing.
 */
package com.ralmevia.queen.profile.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.ralmevia.queen.R;

/**
 * Swipe guide overlay; the close icon and "know" button both close it through the touch listener.
 */
public class GuideSwipView extends FrameLayout implements View.OnClickListener {

    public interface TouchListener {
        void onClose();
    }

    private TouchListener mTouchListener;

    public GuideSwipView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.dialog_first_like_guide, this, true);
        findViewById(R.id.close_icon).setOnClickListener(this);
        findViewById(R.id.know_tv).setOnClickListener(this);
    }

    public void setTouchListener(TouchListener touchListener) {
        mTouchListener = touchListener;
    }

    @Override
    public void onClick(View v) {
        // Without a listener the click is dropped and the guide stays on screen.
        if (mTouchListener != null) {
            mTouchListener.onClose();
        }
    }
}
