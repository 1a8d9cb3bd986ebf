/*
 * BaseAdapter that keeps its own copy of the data and renders each row with a view of one cell
 * class. A new cell is created by reflection only when no recycled view is offered. Binding casts
 * the cell to ListCell and passes it the item and its position.
 */
package com.ralmevia.common.ui.listview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralmevia.common.ui.listview.cell.ListCell;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter whose rows are views of one cell class (built with its (Context) constructor).
 */
public class CellAdapter<T> extends BaseAdapter {

    /**
     * The class must be a View with a public constructor taking a Context, and must implement
     * ListCell.
     */
    private final Class<?> mCellClass;
    private final List<T> mData = new ArrayList<>();

    public CellAdapter(Class<?> cellClass) {
        mCellClass = cellClass;
    }

    /**
     * Copies the given list, so later changes to the caller's list do not appear; null empties the
     * adapter.
     */
    public void setData(List<T> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        // Returns null for an out-of-range position instead of throwing.
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView;
        // A recycled convertView is rebound as is; only a missing view triggers construction.
        if (cell == null) {
            try {
                cell = (View) mCellClass.getConstructor(Context.class).newInstance(parent.getContext());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        bind(cell, position);
        return cell;
    }

    /**
     * The unchecked cast assumes the cell class implements ListCell for this adapter's item type.
     */
    @SuppressWarnings("unchecked")
    protected void bind(View cell, int position) {
        ((ListCell<T>) cell).bindData(getItem(position), position);
    }
}
