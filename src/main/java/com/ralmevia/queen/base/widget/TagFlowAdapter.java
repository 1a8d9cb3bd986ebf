/*
 * A static helper that sets a TagFlowLayout's row limit and gives it an adapter that inflates one
 * TextView per tag, showing String.valueOf of the tag.
 */
package com.ralmevia.queen.base.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.List;

/**
 * Fills a TagFlowLayout with one text item per tag, showing at most maxLine lines.
 */
public class TagFlowAdapter {

    public static <T> void bindTags(Context context, final TagFlowLayout layout, List<T> tags, final int itemLayoutId, int maxLine) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        layout.setMaxLine(maxLine);
        layout.setAdapter(new TagAdapter<T>(tags) {
            @Override
            public View getView(FlowLayout parent, int position, T tag) {
                // The item layout's root must be a TextView. Inflating against the layout without
                // attaching still turns its layout_ attributes into margin params.
                TextView view = (TextView) inflater.inflate(itemLayoutId, layout, false);
                // A null tag shows as the text "null".
                view.setText(String.valueOf(tag));
                return view;
            }
        });
    }
}
