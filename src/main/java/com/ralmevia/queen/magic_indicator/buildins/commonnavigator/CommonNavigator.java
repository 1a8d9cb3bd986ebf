/*
 * Builds a horizontal row of title views and one indicator from a CommonNavigatorAdapter, and
 * rebuilds all of them whenever the adapter reports a change. Pager callbacks update which title
 * is selected and drive the indicator. Layout hands the indicator the title views so it can read
 * their positions. The selected index survives a rebuild, clamped to the new count.
 */
package com.ralmevia.queen.magic_indicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ralmevia.queen.magic_indicator.buildins.commonnavigator.navigator.CommonNavigatorAdapter;
import com.ralmevia.queen.magic_indicator.buildins.commonnavigator.navigator.IPagerTitleView;
import com.ralmevia.queen.magic_indicator.buildins.commonnavigator.navigator.PagerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tab titles with an indicator drawn over it, both built by a CommonNavigatorAdapter.
 */
public class CommonNavigator extends FrameLayout {
    private CommonNavigatorAdapter adapter;
    private LinearLayout titleContainer;
    private PagerIndicator indicator;
    private final List<View> titleViews = new ArrayList<>();
    /**
     * -1 means nothing is selected. onPageSelected skips a repeat of the same index, so a rebuild
     * resets this to -1 before selecting again.
     */
    private int selected = -1;

    /**
     * Any adapter change triggers a full rebuild.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        // Unregistering stops the old adapter's changes from rebuilding this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        notifyDataSetChanged();
    }

    public CommonNavigatorAdapter getAdapter() {
        return adapter;
    }

    public IPagerTitleView getPagerTitleView(int index) {
        // An out-of-range index gives null instead of throwing.
        return index >= 0 && index < titleViews.size() ? (IPagerTitleView) titleViews.get(index) : null;
    }

    public void notifyDataSetChanged() {
        removeAllViews();
        titleViews.clear();
        indicator = null;
        if (adapter == null) {
            return;
        }
        titleContainer = new LinearLayout(getContext());
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = adapter.getTitleView(getContext(), i);
            // Titles that are not Views are skipped, so titleViews can be shorter than getCount
            // and its indexes then stop matching the adapter's.
            if (title instanceof View) {
                titleViews.add((View) title);
                titleContainer.addView((View) title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        // The title row wraps its width. The indicator is added afterwards and fills the frame, so
        // it draws above the titles.
        addView(titleContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicator = adapter.getIndicator(getContext());
        if (indicator instanceof View) {
            addView((View) indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Example: selected 5 with a new count of 3 gives 2, and selected -1 gives 0. A count of 0
        // gives 0, which onPageSelected ignores because no title exists.
        int current = selected;
        selected = -1;
        onPageSelected(current < 0 ? 0 : Math.min(current, Math.max(0, count - 1)));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (indicator != null) {
            // Title positions are known only after layout, so the list goes over here and the bar
            // is placed at the selection. It is the same list object every time, so the indicator
            // sees later rebuilds through it.
            indicator.onPositionDataProvide(titleViews);
            if (selected >= 0) {
                indicator.onPageSelected(selected);
            }
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        int count = titleViews.size();
        // Ignores repeats and any index outside the built titles.
        if (position == selected || position < 0 || position >= count) {
            return;
        }
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = (IPagerTitleView) titleViews.get(i);
            if (i == position) {
                // Every title gets a callback with the total count, so each one knows its own
                // state.
                title.onSelected(i, count);
            } else {
                title.onDeselected(i, count);
            }
        }
        selected = position;
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (indicator != null) {
            indicator.onPageScrollStateChanged(state);
        }
    }
}
