/*
 * Feeds a navigator its tab count, one title view per index and one indicator, and relays data
 * changes to registered observers through a DataSetObservable so the navigator can rebuild after
 * notifyDataSetChanged.
 */
package com.ralmevia.queen.magic_indicator.buildins.commonnavigator.navigator;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

/**
 * Supplies the titles and the indicator of a CommonNavigator.
 */
public abstract class CommonNavigatorAdapter {
    private final DataSetObservable observable = new DataSetObservable();

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract PagerIndicator getIndicator(Context context);

    public final void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    public final void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    /**
     * Calls onChanged on each observer registered at that moment.
     */
    public final void notifyDataSetChanged() {
        observable.notifyChanged();
    }
}
