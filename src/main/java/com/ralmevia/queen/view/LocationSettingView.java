/*
 * Inflates a fixed location-prompt layout into this FrameLayout and loads a bundled icon into it
 * through FrescoLoader. Its button does not act itself: it broadcasts a GoLocationSettingEvent on
 * the default EventBus. Every constructor runs initViews, so the child references are ready as
 * soon as the view exists. After that, callers can only add an optional heading through setTitle.
 */
package com.ralmevia.queen.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralmevia.fresco.FrescoLoader;
import com.ralmevia.queen.R;
import com.ralmevia.queen.event.GoLocationSettingEvent;

import org.greenrobot.eventbus.EventBus;

public class LocationSettingView extends FrameLayout {
    private RelativeLayout container;
    private SimpleDraweeView icon;
    private TextView titleView;
    private TextView contentView;
    private Button goSettingButton;
    private TextView locationTitleView;

    public LocationSettingView(@NonNull Context context) {
        super(context);
        initViews();
    }


    public LocationSettingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LocationSettingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflating with this as the root attaches the layout's children directly under this
        // FrameLayout, which is what lets the findViewById lookups below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.location_setting_view, this);
        container = (RelativeLayout) findViewById(com.ralmevia.chatui.R.id.container);
        icon = (SimpleDraweeView) findViewById(R.id.icon);
        FrescoLoader.loadResource(icon, R.drawable.location_setting_icon);
        titleView = (TextView) findViewById(R.id.title);
        contentView = (TextView) findViewById(R.id.content);
        goSettingButton = (Button) findViewById(R.id.go_setting);
        locationTitleView = (TextView) findViewById(R.id.location_title);

        goSettingButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whoever subscribes to GoLocationSettingEvent decides what happens; the view
                // keeps no reference to any handler.
                EventBus.getDefault().post(new GoLocationSettingEvent());
            }
        });
    }

    public void setTitle(String title) {
        // A null or empty title leaves the heading as it was, so this can reveal the heading but
        // never hides or clears it.
        if(!TextUtils.isEmpty(title)) {
            locationTitleView.setText(title);
            locationTitleView.setVisibility(View.VISIBLE);
        }
    }
}
