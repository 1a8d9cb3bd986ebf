/*
 * Row of round page dots, centred horizontally. setIndicatorCount rebuilds every dot and marks dot
 * 0 selected; selectPage then recolours only the old and new dots. Indexes outside the current
 * dots are ignored.
 */
package com.ralmevia.queen.emoji.emoji;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/** Page dots under the emoji and gif pagers; the selected page's dot is dark. */
public class EmojiIndicatorView extends LinearLayout {
    private static final int COLOR_NORMAL = Color.parseColor("#D8D8D8");
    private static final int COLOR_SELECTED = Color.parseColor("#8E8E8E");

    public EmojiIndicatorView(Context context) {
        this(context, null);
    }

    public EmojiIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setIndicatorCount(int count) {
        removeAllViews();
        // Dot size is 6dp; at density 2.0 that gives 12 px dots with 6 px margins on each side, so
        // 12 px between neighbours.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            lp.leftMargin = size / 2;
            lp.rightMargin = size / 2;
            addView(dot, lp);
            // Each rebuild selects dot 0, so callers on another page must follow with selectPage.
            setDot(i, i == 0);
        }
    }

    public void selectPage(int oldPage, int newPage) {
        setDot(oldPage, false);
        setDot(newPage, true);
    }

    private void setDot(int index, boolean selected) {
        // Out-of-range indexes are ignored, so selectPage(-1, 0) or a count of zero needs no
        // checks by the caller.
        if (index < 0 || index >= getChildCount()) {
            return;
        }
        // A new drawable is built for each call, so dots never share one background object.
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.OVAL);
        d.setColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
        getChildAt(index).setBackground(d);
    }
}
