/*
 * Shows the saved search words from the fdb store, newest first, as a list for the search page
 * ModSearchStyle1Fragment. refreshHistory reads every SearchHistoryBean row, reverses the rows and
 * replaces the adapter's data. getContentView calls it once the list exists, and the search page
 * can call it again after a change. Each row hands its word back to the search fragment, either to
 * search for it or to delete it.
 */
package com.zenbefen.android.factory.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.factory.ModSearchStyle1Fragment;
import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.SearchHistoryBean;
import com.zenbefen.android.factory.modsearchstyle1.R;
import com.zenbefen.android.factory.util.ConfigureUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The search page's history: the saved words, newest first. Tapping one searches it again; its
 * delete control removes it.
 */
public class SearchHistoryFragment extends BaseSimpleFragment {
    /**
     * This is the owning search page, which the rows' taps call without a null check. The fragment
     * must therefore be built with the one-argument constructor before any row is tapped.
     */
    private ModSearchStyle1Fragment mSearchFragment;
    private DataListAdapter adapter;

    public SearchHistoryFragment() {
    }

    public SearchHistoryFragment(ModSearchStyle1Fragment searchFragment) {
        mSearchFragment = searchFragment;
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        actionBar.setHide_actionBar(true);
        ListView listView = new ListView(mContext);
        adapter = new HistoryAdapter();
        listView.setAdapter(adapter);
        // The bottom padding for sign lets the last rows scroll clear of the bottom menu.
        listView.setPadding(0, 0, 0, ConfigureUtils.getMenuPadding(sign));
        refreshHistory();
        return listView;
    }

    /**
     * Reloads the saved words; before the page is first shown there is nothing to reload.
     */
    public void refreshHistory() {
        // adapter is created in getContentView, so a call made before then returns without reading
        // the store.
        if (adapter == null) {
            return;
        }
        List<SearchHistoryBean> list = fdb.findAll(SearchHistoryBean.class);
        // A word searched again is saved anew, so the newest rows are the last ones.
        Collections.reverse(list);
        // Clearing first keeps a reload from appending a second copy of every word.
        adapter.clearData();
        adapter.appendData(new ArrayList<>(list));
    }

    private class HistoryAdapter extends DataListAdapter {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused. The word and both click listeners are set again on every
            // bind, so a reused row acts on the word it now shows.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.search1_history_item, parent, false);
            }
            final String keyword = ((SearchHistoryBean) items.get(position)).getKeyword();
            ((TextView) convertView.findViewById(R.id.search_history_item_title)).setText(keyword);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSearchFragment.goSearchList(keyword);
                }
            });
            convertView.findViewById(R.id.search_history_item_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSearchFragment.deleteFormHistory(keyword);
                }
            });
            return convertView;
        }
    }
}
