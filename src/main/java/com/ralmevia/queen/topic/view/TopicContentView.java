/*
 * Shows a topic's text in one TextView built in code and added as the only child; setData fills
 * the text and setContentTextStyle changes its colour and size.
 */
package com.ralmevia.queen.topic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralmevia.queen.topic.entity.TopicRecEntity;

/**
 * A topic's text in a list item.
 */
public class TopicContentView extends FrameLayout {
    private TextView contentText;

    public TopicContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        contentText = new TextView(context);
        addView(contentText);
    }

    public void setData(TopicRecEntity entity) {
        // A null entity or a missing topic_info sets an empty text instead of throwing, which also
        // clears any earlier text.
        contentText.setText(entity != null && entity.topic_info != null ? entity.topic_info.content : "");
    }

    public void setContentTextStyle(int color, float sizeSp) {
        contentText.setTextColor(color);
        // Size is given in sp, so 16 means 16sp and follows the user's font scale.
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
    }
}
