/*
 * Stacks one TopicSinglePlayView per topic vertically and rebuilds every child on each setData
 * call.
 */
package com.ralmevia.queen.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ralmevia.queen.topic.entity.TopicRecEntity;

import java.util.List;

/**
 * The sample topics after registration, one play view each.
 */
public class TopicExListView extends LinearLayout {

    public TopicExListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setData(List<TopicRecEntity> list) {
        // Clearing first lets setData be called again without duplicating rows; an empty list
        // leaves the view empty.
        removeAllViews();
        for (TopicRecEntity topic : list) {
            TopicSinglePlayView view = new TopicSinglePlayView(getContext());
            view.refreshData(topic);
            addView(view);
        }
    }
}
