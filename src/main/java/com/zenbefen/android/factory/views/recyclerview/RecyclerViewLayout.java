/*
 * Wraps a RecyclerView whose adapter gets a header row and a footer row, and the footer holds the
 * tip text. setAdapter passes on whatever header is stored, and setHeaderView forwards to an
 * adapter already set, so the two can come in either order. Scrolling to the last item with
 * pull-load on and a load listener sets loading and calls onLoadMore(this, false). No further
 * request goes out until the loader calls showData or showFailure, which clear loading and set the
 * tip.
 */
package com.zenbefen.android.factory.views.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerDataLoadListener;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerListener;

/**
 * A vertical RecyclerView with a header above the items and a tip below them (the empty tip, or
 * the failure text). Scrolled to its end while more pages may come, it asks its load listener for
 * the next one.
 */
public class RecyclerViewLayout extends FrameLayout implements RecyclerListener {
    private final RecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;
    private final FrameLayout footer;
    private final TextView tipView;
    private View headerView;
    private BaseSimpleRecycleAdapter adapter;
    private RecyclerDataLoadListener loadListener;
    private String emptyTip = "";
    private boolean pullLoadEnable;
    /**
     * Set only by the scroll trigger; showData and showFailure clear it.
     */
    private boolean loading;

    public RecyclerViewLayout(Context context) {
        super(context);
        recyclerView = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // a row that a gone tip leaves empty takes no room
        footer = new FrameLayout(context);
        // RecyclerView.LayoutParams, because the footer becomes an item view of the RecyclerView.
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tipView = new TextView(context);
        tipView.setGravity(Gravity.CENTER);
        tipView.setPadding(0, Util.toDip(30), 0, Util.toDip(30));
        tipView.setVisibility(GONE);
        footer.addView(tipView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // the last item shows (the row after it holds the tip)
                if (pullLoadEnable && !loading && loadListener != null
                        && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 2) {
                    loading = true;
                    loadListener.onLoadMore(RecyclerViewLayout.this, false);
                }
            }
        });
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        if (adapter != null) {
            adapter.setHeaderView(headerView);
        }
    }

    public void setAdapter(BaseSimpleRecycleAdapter adapter) {
        this.adapter = adapter;
        // The adapter must not be null; it receives the stored header, null meaning none, and this
        // layout's footer.
        adapter.setHeaderView(headerView);
        adapter.setFooterView(footer);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public BaseSimpleRecycleAdapter getAdapter() {
        return adapter;
    }

    public void setEmpty_tip(String emptyTip) {
        this.emptyTip = emptyTip;
    }

    public void setEmptyTipColor(int color) {
        tipView.setTextColor(color);
    }

    public void setListLoadCall(RecyclerDataLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void showData(boolean isRefreshed) {
        loading = false;
        // The text is reset every time, so a success after a failure replaces the failure text;
        // the tip shows only when an adapter is set and holds no items.
        tipView.setText(emptyTip);
        tipView.setVisibility(adapter != null && adapter.isEmpty() ? VISIBLE : GONE);
    }

    @Override
    public void setPullLoadEnable(boolean enable) {
        // Only gates the scroll trigger; loading and the tip are left as they are.
        pullLoadEnable = enable;
    }

    @Override
    public void showFailure() {
        loading = false;
        tipView.setText(R.string.loading_failure);
        // Shown even when items are already listed.
        tipView.setVisibility(VISIBLE);
    }
}
