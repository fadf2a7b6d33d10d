package com.zenbefen.android.factory.views.recyclerview.listener;

import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;

/**
 * A recycler list as its loader sees it.
 */
public interface RecyclerListener {
    BaseSimpleRecycleAdapter getAdapter();

    /**
     * The loading has ended: the items show, or the empty tip when there are none.
     */
    void showData(boolean isRefreshed);

    /**
     * Whether scrolling to the end asks for the next page.
     */
    void setPullLoadEnable(boolean enable);

    void showFailure();
}
