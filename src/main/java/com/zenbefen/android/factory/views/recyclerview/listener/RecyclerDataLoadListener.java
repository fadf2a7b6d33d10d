package com.zenbefen.android.factory.views.recyclerview.listener;

/**
 * Loads a recycler list's pages: the first one (isRefresh) or the next.
 */
public interface RecyclerDataLoadListener {
    void onLoadMore(RecyclerListener recyclerLayout, boolean isRefresh);
}
