package com.ralmevia.common.ui.listview.cell;

/**
 * A list row view that shows one item.
 */
public interface ListCell<T> {
    /**
     * Called with the row's item and its adapter position.
     */
    void bindData(T data, int position);
}
