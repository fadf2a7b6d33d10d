package com.zenbefen.android.factory.interfaces;

/**
 * Loads a list page: the first one (isRefresh) or the next.
 */
public interface DataLoadListener {
    void onLoadMore(DataListView view, boolean isRefresh);
}
