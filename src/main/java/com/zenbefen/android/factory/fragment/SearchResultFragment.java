/*
 * Runs the module's "search" API for a word and lists the answers a page at a time. startSearch
 * stores the word and, once the view exists, clears the list and starts a new first load;
 * otherwise getContentView starts the load. onLoadMore requests one page by key, offset and count,
 * checks that the answer is still for the current word, and parses it into JSONObjects that
 * ResultAdapter shows. A tapped row opens through Go2Util; the back control calls the
 * OnSearchContentListener.
 */
package com.zenbefen.android.factory.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modsearchstyle1.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.listener.OnSearchContentListener;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import static com.zenbefen.android.factory.util.json.JsonUtil.parseJsonBykey;

/**
 * The search page's results: the module's "search" answer for the word, a page at a time as the
 * list scrolls. Tapping a result opens it through Go2Util; the back control returns to the
 * history through the OnSearchContentListener.
 */
public class SearchResultFragment extends BaseSimpleFragment implements DataLoadListener {
    /**
     * This is set by the search page. While it is null, the back control does nothing.
     */
    private OnSearchContentListener onSearchContentListener;
    private ListViewLayout listViewLayout;
    /**
     * keyword is the word of the latest search, and null until startSearch. onLoadMore sends it
     * and checks every answer against it.
     */
    private String keyword;

    public void setOnSearchContentListener(OnSearchContentListener listener) {
        onSearchContentListener = listener;
    }

    /**
     * Searches keyword; a page that has no view yet keeps it and searches once its view is made.
     */
    public void startSearch(String keyword) {
        // The word is stored before the view check, so a page without a view still searches it in
        // getContentView.
        this.keyword = keyword;
        if (getView() != null) {
            // The old word's rows are cleared at once rather than left showing until the new
            // answer arrives.
            listViewLayout.getAdapter().clearData();
            listViewLayout.firstLoad();
        }
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        actionBar.setHide_actionBar(true);
        View view = inflater.inflate(R.layout.search1_result_layout, null);
        view.findViewById(R.id.search_result_back).setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (onSearchContentListener != null) {
                    onSearchContentListener.setOnSearchContentListener();
                }
            }
        });
        listViewLayout = (ListViewLayout) view.findViewById(R.id.search_result_list);
        // The bottom menu lies over the page's foot: the last rows scroll up above it.
        listViewLayout.getListView().setPadding(0, 0, 0, ConfigureUtils.getMenuPadding(sign));
        listViewLayout.setAdapter(new ResultAdapter());
        listViewLayout.setListLoadCall(this);
        // A page that has no word yet shows an empty list and requests nothing.
        if (keyword != null) {
            listViewLayout.firstLoad();
        }
        return view;
    }

    @Override
    public void onLoadMore(final DataListView view, final boolean isRefresh) {
        // The word is captured when the request is sent. If startSearch changes keyword before the
        // answer arrives, the two differ and the answer is dropped.
        final String word = keyword;
        final DataListAdapter adapter = view.getAdapter();
        Map<String, String> params = new HashMap<>();
        params.put("key", word);
        // A refresh asks from offset 0. A load-more asks from the number of rows already shown;
        // with 20 rows, for example, it sends offset=20.
        params.put("offset", String.valueOf(isRefresh ? 0 : adapter.getCount()));
        params.put("count", String.valueOf(Variable.DEFAULT_COUNT));
        mDataRequestUtil.request(ConfigureUtils.getUrl(api_data, "search", params), new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String json) {
                // An answer for a word searched before the current one is dropped.
                if (!word.equals(keyword)) {
                    return;
                }
                // When ValidateHelper rejects the answer, the list shows its failure state and
                // nothing is appended.
                if (!ValidateHelper.isValidData(mContext, json)) {
                    view.showFailure();
                    return;
                }
                ArrayList<JSONObject> items = new ArrayList<>();
                try {
                    JSONArray array = new JSONArray(json);
                    for (int i = 0; i < array.length(); i++) {
                        items.add(array.getJSONObject(i));
                    }
                } catch (Exception e) {
                    // A parse error anywhere empties the whole page, so no partial list is shown.
                    // The page then counts as empty: a load-more shows the no_more_data toast and
                    // turns pull-to-load off.
                    items.clear();
                }
                // A refresh replaces the old rows instead of adding to them.
                if (isRefresh) {
                    adapter.clearData();
                    view.updateRefreshTime();
                } else if (items.isEmpty()) {
                    CustomToast.showToast(mContext, R.string.no_more_data, 0);
                }
                adapter.appendData(items);
                // A full page may have more after it.
                view.setPullLoadEnable(items.size() >= Variable.DEFAULT_COUNT);
                view.showData(true);
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String code) {
                // The failure state is always shown, but the connection-error toast appears only
                // while Util.isConnected reports a connection.
                view.showFailure();
                if (Util.isConnected()) {
                    CustomToast.showToast(mContext, R.string.error_connection, 0);
                }
            }
        });
    }

    private class ResultAdapter extends DataListAdapter {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.search1_result_item, parent, false);
            }
            // Each row is one JSONObject that onLoadMore put in the adapter; title, brief and
            // indexpic are read from it by key.
            final JSONObject item = (JSONObject) items.get(position);
            ((TextView) convertView.findViewById(R.id.search_result_item_title)).setText(parseJsonBykey(item, "title"));
            ((TextView) convertView.findViewById(R.id.search_result_item_brief)).setText(parseJsonBykey(item, "brief"));
            ImageLoaderUtil.loadingImg(mContext, parseJsonBykey(item, "indexpic"),
                    (ImageView) convertView.findViewById(R.id.search_result_item_img), ImageLoaderUtil.loading_50);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The answer names the module and the screen that show the item.
                    Map<String, String> args = new HashMap<>();
                    args.put("id", parseJsonBykey(item, "id"));
                    // The answer's title goes to the opened screen as its "name", and its id as
                    // "id". The outlink is passed alongside the joined module and page.
                    args.put("name", parseJsonBykey(item, "title"));
                    Go2Util.goTo(mContext, Go2Util.join(parseJsonBykey(item, "module_id"), parseJsonBykey(item, "page"), args),
                            parseJsonBykey(item, "outlink"), "", null);
                }
            });
            return convertView;
        }
    }
}
