/*
 * Holds the rows in one untyped list that grows page by page through appendData. getCount,
 * isEmpty, getItem and getSize all read that list, and each row's id is its position. selected
 * holds the index subclasses highlight; -1 means none.
 */
package com.zenbefen.android.factory.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over rows appended page by page.
 */
public abstract class DataListAdapter extends BaseAdapter {
    protected ArrayList items = new ArrayList();
    protected int selected = -1;

    public void appendData(ArrayList data) {
        // Null data adds nothing but still notifies the list.
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Highlights the row at position (-1: none).
     */
    public void setSelected(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    public int getSize() {
        return items.size();
    }

    public List getItems() {
        // The live list is returned, and changes made through it are not announced to the view.
        return items;
    }

    @Override
    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when rows are cleared or reordered.
        return position;
    }
}
