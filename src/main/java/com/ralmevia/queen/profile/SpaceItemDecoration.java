/*
 * Spaces RecyclerView items vertically: every item gets spacing pixels below it, and only adapter
 * position 0 also gets them above. With spacing 8, the list starts 8 pixels from the top and items
 * sit 8 pixels apart.
 */
package com.ralmevia.queen.profile;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    int spacing;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.left = 0;
        outRect.right = 0;
        outRect.bottom = spacing;

        outRect.top = 0;
        //第一项就增加顶部间隔
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = spacing;
        }
    }

    public SpaceItemDecoration(int spacing) {
        this.spacing = spacing;
    }
}
