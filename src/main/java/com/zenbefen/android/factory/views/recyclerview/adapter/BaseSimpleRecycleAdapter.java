/*
 * Lays out positions as an optional header at 0, then the items, then an optional footer last,
 * with view types -1, -2 and 0 for items. Header and footer rows wrap the stored views. The
 * subclass makes and fills the item rows and gets the position shifted to an index into items.
 * Every change calls notifyDataSetChanged.
 */
package com.zenbefen.android.factory.views.recyclerview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * A recycler adapter over a list of items, with an optional header row above them and a footer
 * row below; the subclasses make and fill the item rows.
 */
public abstract class BaseSimpleRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = -1;
    private static final int TYPE_FOOTER = -2;
    /**
     * Raw list that subclasses read with the index given to onBindAdapterViewHolder.
     */
    protected ArrayList items = new ArrayList();
    private View headerView;
    private View footerView;

    protected abstract RecyclerView.ViewHolder onCreateAdapterViewHolder(ViewGroup parent);

    protected abstract void onBindAdapterViewHolder(RecyclerView.ViewHolder holder, int position);

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        notifyDataSetChanged();
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
        notifyDataSetChanged();
    }

    /**
     * The number of items, without the header and footer.
     */
    public int getAdapterItemCount() {
        return items.size();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }

    public void appendData(ArrayList data) {
        items.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Example: header, 3 items and footer give 5.
        return items.size() + (headerView == null ? 0 : 1) + (footerView == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Checked before the footer, so a header with no items and no footer makes position 0 a
        // header.
        if (headerView != null && position == 0) {
            return TYPE_HEADER;
        }
        return footerView != null && position == getItemCount() - 1 ? TYPE_FOOTER : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return onCreateAdapterViewHolder(parent);
        }
        // An empty anonymous subclass, because ViewHolder is abstract.
        return new RecyclerView.ViewHolder(viewType == TYPE_HEADER ? headerView : footerView) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            // With a header, position 3 binds item 2.
            onBindAdapterViewHolder(holder, position - (headerView == null ? 0 : 1));
        }
    }
}
