/*
 * Stacks three full-size children in add order, list, loader and failure view, and switches their
 * visibility as a load runs. firstLoad, pull to refresh and a tap on the failure view all reach
 * onRefresh, which asks the DataLoadListener for the first page (true); reaching the end asks for
 * the next one (false). The listener answers through showData or showFailure, which stop the
 * list's refresh and load-more indicators. The adapter kept here decides whether a failure hides
 * the list.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.util.ConfigureUtils;

import java.util.Map;

/**
 * A pull list with its loading and failure views; it asks its DataLoadListener for the first page
 * (firstLoad, pull to refresh, a tap on the failure view) and for the next (scrolling to the end).
 */
public class ListViewLayout extends FrameLayout implements DataListView, XListView.IXListViewListener {
    private XListView listView;
    private LinearLayout mRequestLayout;
    private LinearLayout mFailureLayout;
    private DataListAdapter adapter;
    private DataLoadListener loadListener;

    public ListViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    /**
     * With clipToPadding off, rows scroll through the top and bottom padding, under any bars laid
     * over the list there.
     */
    public ListViewLayout(Context context, AttributeSet attrs, int topPx, int bottomPx) {
        super(context, attrs);
        listView = new XListView(context);
        listView.setPadding(0, topPx, 0, bottomPx);
        listView.setClipToPadding(false);
        // The list reports pull to refresh and load more to this layout's onRefresh and
        // onLoadMore.
        listView.setXListViewListener(this);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mRequestLayout = new LinearLayout(context);
        // ConfigureUtils fills mRequestLayout with the loading view; it covers the list while a
        // first page loads.
        ConfigureUtils.getLoadingGifView(context, mRequestLayout);
        mRequestLayout.setVisibility(GONE);
        addView(mRequestLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mFailureLayout = new LinearLayout(context);
        mFailureLayout.setGravity(Gravity.CENTER);
        TextView failureText = new TextView(context);
        failureText.setText(R.string.loading_failure);
        mFailureLayout.addView(failureText);
        mFailureLayout.setVisibility(GONE);
        // A tap retries from the first page, showing the loader again.
        mFailureLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                firstLoad();
            }
        });
        // Added last of the three, so the failure view lies above the loader and the list.
        addView(mFailureLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The community lists' form: it adds a hidden empty view (empty_layout) that the pages may
     * hide; the flag and module_data change nothing else.
     */
    public ListViewLayout(Context context, AttributeSet attrs, int topPx, int bottomPx, boolean withEmpty,
                          Map<String, String> module_data) {
        this(context, attrs, topPx, bottomPx);
        View empty = new View(context);
        empty.setId(R.id.empty_layout);
        empty.setVisibility(GONE);
        addView(empty);
    }

    public XListView getListView() {
        return listView;
    }

    public void setAdapter(DataListAdapter adapter) {
        // Kept as well, since showFailure checks whether it has rows.
        this.adapter = adapter;
        listView.setAdapter(adapter);
    }

    @Override
    public DataListAdapter getAdapter() {
        return adapter;
    }

    public void setListLoadCall(DataLoadListener listener) {
        loadListener = listener;
    }

    public void setHeaderView(View header) {
        listView.addHeaderView(header);
    }

    public View getmRequestLayout() {
        return mRequestLayout;
    }

    /**
     * Shows the loader and asks for the first page.
     */
    public void firstLoad() {
        mFailureLayout.setVisibility(GONE);
        mRequestLayout.setVisibility(VISIBLE);
        // The first page is asked for the same way as a pull to refresh.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        if (loadListener != null) {
            // true asks for the first page, replacing the rows.
            loadListener.onLoadMore(this, true);
        }
    }

    @Override
    public void onLoadMore() {
        if (loadListener != null) {
            // false asks for the page after those shown.
            loadListener.onLoadMore(this, false);
        }
    }

    @Override
    public void setPullLoadEnable(boolean enable) {
        listView.setPullLoadEnable(enable);
    }

    @Override
    public void setRefreshTime(String saveTime) {
        // Passed on as given; updateRefreshTime supplies the current time in milliseconds as a
        // decimal string.
        listView.setRefreshTimeMillis(saveTime);
    }

    @Override
    public void updateRefreshTime() {
        listView.setRefreshTimeMillis(String.valueOf(System.currentTimeMillis()));
    }

    @Override
    public void showData(boolean stopRefresh) {
        // Load-more always stops; the refresh indicator stops only when stopRefresh is true.
        mRequestLayout.setVisibility(GONE);
        mFailureLayout.setVisibility(GONE);
        listView.setVisibility(VISIBLE);
        listView.stopLoadMore();
        if (stopRefresh) {
            listView.stopRefresh();
        }
    }

    /**
     * The failure view replaces an empty list; a list with rows stays.
     */
    @Override
    public void showFailure() {
        mRequestLayout.setVisibility(GONE);
        listView.stopRefresh();
        listView.stopLoadMore();
        // With no adapter, or one without rows, the failure view takes the list's place; otherwise
        // the rows stay visible.
        if (adapter == null || adapter.isEmpty()) {
            listView.setVisibility(GONE);
            mFailureLayout.setVisibility(VISIBLE);
        }
    }

    @Override
    public void showRefreshProgress(int height) {
        listView.showRefreshProgress(height);
    }

    @Override
    public boolean isLocal() {
        // Reports that the data comes from the network, never from local storage.
        return false;
    }
}
