/*
 * Turns a ListView into a pull-to-refresh, load-at-end list. Touch moves at the top of the list
 * grow or shrink a zero-height header by a damped distance. Releasing past refreshHeight pins the
 * header there, sets refreshing and calls onRefresh; a shorter pull collapses it. A footer click,
 * or onScroll arriving at the last row, sets loading and calls onLoadMore, and startLoadMore also
 * waits while a refresh runs. Both flags stay set until the owner calls stopRefresh or
 * stopLoadMore.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.util.DataConvertUtil;

/**
 * A list that refreshes when pulled down past its header and loads more when scrolled to its end.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Called by the list itself; the list stays blocked until each call is answered by the
     * matching stop method.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private final LinearLayout header;
    private final TextView headerHint;
    private final TextView headerTime;
    private final TextView footer;
    /**
     * The header height, from Util.toDip(60), that a pull must pass before release starts a
     * refresh; also the height the header is pinned at while refreshing.
     */
    private final int refreshHeight;
    private IXListViewListener listener;
    private boolean pullLoadEnable;
    private boolean refreshing;
    private boolean loading;
    /**
     * The end state seen by the previous onScroll call, compared with the current one.
     */
    private boolean wasAtEnd;
    /**
     * Last raw Y of the press; -1 means none is known, and the next move then counts as zero
     * distance.
     */
    private float lastY = -1;
    private int headerHeight;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeight = Util.toDip(60);
        header = new LinearLayout(context);
        header.setOrientation(LinearLayout.VERTICAL);
        header.setGravity(Gravity.CENTER);
        headerHint = new TextView(context);
        headerTime = new TextView(context);
        header.addView(headerHint);
        header.addView(headerTime);
        LinearLayout headerContainer = new LinearLayout(context);
        // The header starts at height 0, hidden; setHeaderHeight changes these LayoutParams.
        headerContainer.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(headerContainer, null, false);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, Util.toDip(12), 0, Util.toDip(12));
        footer.setText(R.string.xlistview_load_more);
        LinearLayout footerContainer = new LinearLayout(context);
        footerContainer.addView(footer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        addFooterView(footerContainer, null, false);
        footer.setVisibility(GONE);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // The list listens to its own scrolling so onScroll can start loading at the end.
        super.setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        footer.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setRefreshTime(String time) {
        headerTime.setText(getContext().getString(R.string.xlistview_last_update, time));
    }

    /**
     * Stamps the refresh time given as milliseconds text.
     */
    public void setRefreshTimeMillis(String millis) {
        // A value that is not a whole number, such as text already formatted, is shown as given.
        try {
            setRefreshTime(DataConvertUtil.timestampToString(Long.parseLong(millis), "MM-dd HH:mm"));
        } catch (NumberFormatException e) {
            setRefreshTime(millis);
        }
    }

    public void stopRefresh() {
        refreshing = false;
        // Collapses the header and allows the next pull; the hint text is left as it was.
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loading = false;
        footer.setText(R.string.xlistview_load_more);
    }

    /**
     * Sets refreshing, which stops touch from resizing the header and blocks startLoadMore, but
     * does not call onRefresh itself.
     */
    public void showRefreshProgress(int height) {
        refreshing = true;
        headerHint.setText(R.string.xlistview_refreshing);
        setHeaderHeight(height);
    }

    private void setHeaderHeight(int height) {
        // Clamped at zero, so a shrink to -5 gives 0.
        headerHeight = Math.max(0, height);
        header.getLayoutParams().height = headerHeight;
        header.requestLayout();
    }

    private void startLoadMore() {
        if (loading || refreshing || listener == null) {
            return;
        }
        loading = true;
        footer.setText(R.string.xlistview_loading);
        listener.onLoadMore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = lastY < 0 ? 0 : ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // Only with the first row at the top and no refresh running; an open header
                // follows moves both ways, a closed one opens only on a downward move.
                if (!refreshing && getFirstVisiblePosition() == 0 && (headerHeight > 0 || dy > 0)) {
                    // Damped by 1.8: from 0, a 90-pixel drag down gives 50.
                    setHeaderHeight((int) (headerHeight + dy / 1.8f));
                    headerHint.setText(headerHeight > refreshHeight
                            ? R.string.xlistview_release : R.string.xlistview_pull);
                    // Consumed, so the list does not also scroll while the header resizes.
                    return true;
                }
                break;
            default:
                lastY = -1;
                if (!refreshing && headerHeight > 0) {
                    // Without a listener even a long pull just collapses.
                    if (headerHeight > refreshHeight && listener != null) {
                        showRefreshProgress(refreshHeight);
                        listener.onRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        // Presses and ordinary moves still reach ListView, so taps and scrolling work.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only data rows count, so an empty list holding just header and footer never asks for
        // more.
        int rows = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();
        // Only reaching the end asks for more; staying there asks again for nothing.
        boolean atEnd = rows > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
        // Example: header, 20 rows and footer make 22; first visible 15 with 7 visible reaches 22,
        // the end.
        if (pullLoadEnable && atEnd && !wasAtEnd) {
            startLoadMore();
        }
        wasAtEnd = atEnd;
    }
}
