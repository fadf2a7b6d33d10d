/*
 * Builds a popup whose content is a single ListView backed by a MixMediaSearchHistoryAdapter, and
 * passes the caller's SearchItemClickListener to that adapter so row and delete taps reach the
 * caller. The popup is set up entirely in the constructor. Callers then use the getters to reach
 * the list and adapter.
 */
package com.zenbefen.android.factory.widget;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zenbefen.android.factory.adapter.MixMediaSearchHistoryAdapter;
import com.zenbefen.android.factory.modmixmediastyle5.R;

public class SearchPopWindow extends PopupWindow {

    private static final String TAG = "SearchPopWindow";

    private ListView contentListView;

    private MixMediaSearchHistoryAdapter adapter;

    public SearchPopWindow(Context context, SearchItemClickListener listener) {
        super(context);
        initView(context, listener);
    }

    /**
     * Called once from the constructor, so the list and adapter exist before either getter can be
     * used.
     */
    private void initView(Context context, SearchItemClickListener listener) {
        contentListView = new ListView(context);
        adapter = new MixMediaSearchHistoryAdapter(context, listener);
        contentListView.setAdapter(adapter);
        contentListView.setBackgroundResource(R.drawable.mixmedia5_card_back);
        // The popup does not take focus, but outside touches reach it, with the background
        // drawable set below.
        setFocusable(false);
        setOutsideTouchable(true);
        // Lets the popup work while the soft keyboard is open, and asks the window to resize
        // rather than sit under the keyboard.
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.mixmedia5_pop_bg));
        setContentView(contentListView);

    }

    public ListView getContentListView() {
        return contentListView;
    }

    public MixMediaSearchHistoryAdapter getAdapter() {
        return adapter;
    }

    /**
     * onItemClick reports the row position, while onItemDeleteClick reports a content id instead.
     */
    public interface SearchItemClickListener{
        void onItemClick(View view, int position, String content);
        void onItemDeleteClick(View view, int contentId, String content);
    }
}
