/*
 * Binds each list row by giving the row view this adapter and then its item; every row view must
 * implement NotifyPropertyChangedCell, or the cast fails.
 */
package com.ralmevia.common.ui.listview.adapter;

import android.view.View;

import com.ralmevia.common.ui.listview.cell.NotifyPropertyChangedCell;

/**
 * CellAdapter for NotifyPropertyChangedCell rows, which get the adapter before their item.
 */
public class CommonAdapter<T> extends CellAdapter<T> {

    public CommonAdapter(Class<?> cellClass) {
        super(cellClass);
    }

    @Override
    protected void bind(View cell, int position) {
        NotifyPropertyChangedCell<?> propertyCell = (NotifyPropertyChangedCell<?>) cell;
        // The adapter is set before onGetData, so the cell can already read other items while it
        // binds.
        propertyCell.setAdapter(this);
        propertyCell.onGetData(getItem(position), position);
    }
}
