/*
 * Provides a title bar inflated from a layout, with a back icon, a title, and right-side text and
 * icon. The view listens for clicks on the back icon and both right-side controls, and forwards
 * them to a back listener or to one shared right listener. The right text and icon keep the
 * layout's visibility until setRightText or setRightIcon shows them. Both setters replace the same
 * right listener, so the last call applies to both controls.
 */
package com.ralmevia.queen.base.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmevia.queen.R;
import com.ralmevia.queen.base.listener.BackListener;
import com.ralmevia.queen.base.listener.RightListener;

public class NavigationBarView extends LinearLayout implements View.OnClickListener {
    private ImageView backIcon;
    private BackListener backListener;
    private RightListener rightListener;
    private TextView rightText;
    private TextView titleView;
    private ImageView rightIcon;
    private RelativeLayout container;

    public NavigationBarView(Context context) {
        super(context);
        initView();
    }

    public NavigationBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NavigationBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * All three constructors call this, so the children are looked up after inflating into this
     * view. If the layout lacks any of the three clickable ids, setOnClickListener fails on null.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.navigation_layout, this);
        backIcon = (ImageView) findViewById(R.id.title_back);
        titleView = (TextView) findViewById(R.id.title_name);
        rightText = (TextView) findViewById(R.id.title_rightTv);
        rightIcon = (ImageView) findViewById(R.id.title_rightIm);
        backIcon.setOnClickListener(this);
        rightText.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        // The container id comes from another module's R class. When it is not found, setBgColor
        // does nothing.
        container = (RelativeLayout) findViewById(com.ralmevia.chatui.R.id.container);
    }

    @Override
    public void onClick(View v) {
        // A click is ignored when its listener is unset. Both right-side controls call the same
        // onRightClick.
        switch (v.getId()) {
            case R.id.title_back:
                if (backListener != null) {
                    backListener.onBack();
                }
                break;
            case R.id.title_rightIm:
                if (rightListener != null) {
                    rightListener.onRightClick();
                }
                break;
            case R.id.title_rightTv:
                if (rightListener != null) {
                    rightListener.onRightClick();
                }
                break;
        }
    }

    public void setBackListener(BackListener backListener) {
        this.backListener = backListener;
    }


    public void setRightText(RightListener rightListener, String rightText) {
        this.rightListener = rightListener;
        this.rightText.setVisibility(View.VISIBLE);
        this.rightText.setText(rightText);
    }

    public ImageView getTitle_back() {
        return backIcon;
    }

    public void setRightIcon(RightListener rightListener, int imageId) {
        this.rightListener = rightListener;
        this.rightIcon.setVisibility(View.VISIBLE);
        this.rightIcon.setImageResource(imageId);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Takes a color value, not a resource id, because it goes straight to setBackgroundColor.
     */
    public void setBgColor(int colorID) {
        if (container != null) {
            container.setBackgroundColor(colorID);
        }

    }

}
