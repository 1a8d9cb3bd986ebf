/*
 * Title-and-content block for a TopicActivityDes. The shorter constructors chain to the full one,
 * which inflates the layout and binds the two text views. bindData copies the title and content
 * into them.
 */
package com.ralmevia.queen.topic.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmevia.queen.R;
import com.ralmevia.queen.topic.entity.hot.TopicActivityDes;

public class TopicActiveDesView extends LinearLayout {
    private TextView titleView;
    private TextView contentView;

    public TopicActiveDesView(@NonNull Context context) {
        this(context, null);
    }

    public TopicActiveDesView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopicActiveDesView(@NonNull Context context, @Nullable AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.topic_avtive_des_layout, this);
        titleView = (TextView) view.findViewById(R.id.des_title);
        contentView = (TextView) view.findViewById(R.id.des_content);
    }

    public void bindData(TopicActivityDes des) {
        // A null description leaves the earlier text in place.
        if (des != null) {
            titleView.setText(des.title);
            contentView.setText(des.content);
        }
    }
}
