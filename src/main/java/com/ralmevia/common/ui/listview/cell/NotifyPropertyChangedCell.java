package com.ralmevia.common.ui.listview.cell;

import com.ralmevia.common.ui.listview.adapter.CommonAdapter;

/**
 * A list row view that shows one item and can look at its adapter's other items.
 */
public interface NotifyPropertyChangedCell<T> {
    /**
     * Called after setAdapter for the same bind. The item arrives untyped, so the cell casts it
     * itself.
     */
    void onGetData(Object object, int position);

    /**
     * Called on every bind, before onGetData.
     */
    void setAdapter(CommonAdapter adapter);
}
