/*
 * Bar showing a participant count: bindData writes the entity's topic_sum followed by a fixed
 * suffix into its single text view.
 */
package com.ralmevia.queen.topic.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmevia.queen.R;
import com.ralmevia.queen.topic.entity.hot.TopicHotListEntity;

/**
 * 正在参与 n人的view
 */

public class TopicActiveJoinsBar extends LinearLayout {
    private TextView joinsNumView;

    public TopicActiveJoinsBar(Context context) {
        this(context, null);
    }

    public TopicActiveJoinsBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopicActiveJoinsBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.topic_active_bar_layout, this);
        joinsNumView = findViewById(R.id.joins_num);
    }

    public void bindData(TopicHotListEntity listEntity) {
        // A null entity leaves the shown text unchanged.
        if (listEntity == null) {
            return;
        }
        if (joinsNumView != null) {
            // topic_sum is joined to the suffix as-is, so 12 shows as "12" followed by the suffix.
            joinsNumView.setText(listEntity.topic_sum + "人参与");
        }
    }
}
