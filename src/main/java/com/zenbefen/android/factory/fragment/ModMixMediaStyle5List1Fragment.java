/*
 * Shows a list screen whose header holds an image slider and a search box, with both the list and
 * the slider filled first from a local cache (fdb) and then from network requests. List loading is
 * driven by the ListViewLayout through onLoadMore, and each refresh also reloads the slider, which
 * starts and stops paging with onResume and onPause. Typing in the search box queries a search URL
 * and shows matches or saved keywords in a SearchPopWindow. Picking a keyword stores it in a
 * history table capped at five entries, then reloads the list with that keyword's results. The
 * popup's click and delete callbacks come back into this class through SearchItemClickListener.
 */
package com.zenbefen.android.factory.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.adapter.ModMixMediaStyle5ListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBDetailBean;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.bean.MixMediaSearchHistoryBean;
import com.zenbefen.android.factory.bean.SlideImageDataBean;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.compbase.R;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.parse.MixMediaJsonParse;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.utils.MixMedia5JsonUtil;
import com.zenbefen.android.factory.utils.MixMedia5Utils;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.comp.CompUtil;
import com.zenbefen.android.factory.views.comp.slider.LoadImageCallback;
import com.zenbefen.android.factory.views.comp.slider.SliderImageViewBase;
import com.zenbefen.android.factory.views.comp.slider.SliderImageViewItem;
import com.zenbefen.android.factory.widget.SearchPopWindow;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.DataConvertUtil;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModMixMediaStyle5List1Fragment extends BaseSimpleFragment implements DataLoadListener, SearchPopWindow.SearchItemClickListener{

    private static final String TAG = "ModMixMediaStyle5List1";
    private LinearLayout header;
    /**
     * Slider entries from the jmdb_column response; reassigned on each cache read or network
     * success and read again by the slider's image callback.
     */
    private ArrayList<SlideImageDataBean> header_items;
    private LinearLayout mixmedia5_list_header_slider;
    private EditText mixmedia5_searchET;
    private LinearLayout mixmedia5_search_pull;
    private SearchPopWindow searchPop;
    /**
     * Set true for 200 ms after the popup closes, so a tap on the pull button that closed it does
     * not reopen it straight away.
     */
    private boolean isclick = false;
    /**
     * Search matches shared between getSearchInfo and showSearchPopView; cleared at the start of
     * each new search.
     */
    private ArrayList<VodBean> newItems;
    private ListViewLayout listViewLayout;
    private RelativeLayout mixmedia5_foot_layout;
    /**
     * Slider height as a fraction of its width, read once in getContentView.
     */
    private Float cardScale;


    /**
     * Builds the list view, its header and its adapter. initLiveHeader must run before
     * setHeaderView, because header is only created there.
     */
    @Override
    protected View getContentView(LayoutInflater inflater) {
        super.getContentView(inflater);
        // Passed to ListViewLayout as a height in dips; it stays 0 when the module's tabar_navi
        // flag is true, and otherwise comes from menuActualHeight, falling back to menuHeight.
        int menuHight = 0;
        if (!ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/tabar_navi","0"))) {
            menuHight = ConfigureUtils.getMultiNum(ConfigureUtils.config_map, "attrs/menuActualHeight", ConfigureUtils.getMultiNum(ConfigureUtils.config_map, "attrs/menuHeight", 0));
        }
        // Float.valueOf throws NumberFormatException if the configured ratio is not numeric. With
        // the default 0.563 and a 1080-pixel-wide screen, the slider is about 608 pixels tall.
        cardScale = Float.valueOf(ConfigureUtils.getMultiValue(module_data, "attrs/CompSlider/slider_aspect_ratio", "0.563"));
        listViewLayout=new ListViewLayout(mContext,null,0,Util.toDip(menuHight));
        initLiveHeader();
        listViewLayout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#f0eff4"));
        listViewLayout .getListView().setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        listViewLayout.setAdapter(new ModMixMediaStyle5ListAdapter(mContext,module_data));
        listViewLayout.setListLoadCall(this);
        listViewLayout.firstLoad();
        listViewLayout.setHeaderView(header);
        return listViewLayout;
    }

    @Override
    protected boolean isBelowActionBar() {
        return true;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setBackView(R.drawable.nav_back_selector);
        actionBar.setTitle(Util.getString(com.zenbefen.android.factory.modmixmediastyle5.R.string.detail_title));
    }

    private SliderImageViewBase slideImageView;
    /**
     * Inflates the header and wires the pull button, the live text watcher and the keyboard search
     * action.
     */
    private void initLiveHeader() {
        header = (LinearLayout) LayoutInflater.from(mContext).inflate(com.zenbefen.android.factory.modmixmediastyle5.R.layout.mixmedia5_more_header_layout, null);
        mixmedia5_list_header_slider = (LinearLayout) header.findViewById(com.zenbefen.android.factory.modmixmediastyle5.R.id.mixmedia5_list_header_slider);
        mixmedia5_searchET = (EditText) header.findViewById(com.zenbefen.android.factory.modmixmediastyle5.R.id.mixmedia5_list_header_search);
        mixmedia5_search_pull = (LinearLayout) header.findViewById(com.zenbefen.android.factory.modmixmediastyle5.R.id.mixmedia5_search_pull);
        mixmedia5_foot_layout = (RelativeLayout) header.findViewById(com.zenbefen.android.factory.modmixmediastyle5.R.id.mixmedia5_foot_layout);
        mixmedia5_search_pull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while isclick is set, that is, within 200 ms after the popup was
                // dismissed.
                if (!isclick) {
                    showSearchPopView(true);
                }
            }
        });
        mixmedia5_searchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including the programmatic setText calls in the search
                // action and in onItemClick, so each of those also starts a search and opens the
                // popup.
                getSearchInfo(mixmedia5_searchET.getText().toString().trim());
            }
        });

        mixmedia5_searchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The emptiness test uses the trimmed text, but the untrimmed keyword is what gets
                // saved and searched.
                String keyWords=mixmedia5_searchET.getText().toString();
                if(!"".equals(keyWords.trim())) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        saveToHistory(keyWords);
                        // setText fires afterTextChanged, which creates and shows the popup. That
                        // is why dismiss comes after it, and why searchPop is not null by then.
                        mixmedia5_searchET.setText(keyWords);
                        mixmedia5_searchET.setSelection(keyWords.length());
                        searchPop.dismiss();
                        refreshData(keyWords);
                    }
                }

                // Returning false lets the editor's default handling of the action continue.
                return false;
            }
        });
    }

    /**
     * Shows cached slider data at once when there is any, then always asks the network for fresh
     * data.
     */
    private void getSlideDataFromDB() {
        String url = ConfigureUtils.getUrl(api_data, "jmdb_column");
        DBDetailBean bean = (DBDetailBean) Util.find(fdb, DBDetailBean.class, url);
        if (bean != null && !TextUtils.isEmpty(bean.getData())) {
            header_items = MixMedia5JsonUtil.getIndexList(bean.getData());
            setSlideData();
        }
        getSlideData();
    }

    /**
     * Rebuilds the slider from header_items. Nothing happens when the list is null or empty, so
     * the previous slider stays visible.
     */
    private void setSlideData() {
        if (header_items != null && header_items.size() > 0) {
            // slideImageView is reused across refreshes. Removing the old children first keeps
            // addView from failing on a view that already has a parent.
            mixmedia5_list_header_slider.removeAllViews();
            final int tCount = header_items.size();
            List<String> titles = new ArrayList<>();
            for (int i = 0; i < tCount; i++) {
                String time = header_items.get(i).getUpdate_time();
                try {
                    // update_time is taken as seconds and multiplied by 1000 for milliseconds. If
                    // it does not parse, the raw string is kept as the time text.
                    time = DataConvertUtil.timestampToString(Long.parseLong(header_items.get(i).getUpdate_time()) * 1000L, "MM月dd日");
                } catch (Exception e) {
                }
                titles.add(header_items.get(i).getName() + Util.getString(com.zenbefen.android.factory.modmixmediastyle5.R.string.title_appand) + time);
            }
            if (slideImageView == null) {
                slideImageView = CompUtil.getSliderImage(mContext, module_data);
            }
            if (slideImageView != null) {
                // Subtracting 0 * DESITY leaves the full screen width. The height is width times
                // cardScale.
                slideImageView.setAttr(mContext, module_data, (int) (Variable.WIDTH - 0 * Variable.DESITY), (int) ((Variable.WIDTH - 0 * Variable.DESITY) * cardScale));
                slideImageView.setPageIndicator(0);
                slideImageView.setTitles(titles);
                slideImageView.setHeadItems(header_items);
                slideImageView.setImages(tCount, new LoadImageCallback() {
                    @Override
                    public void loadImage(int pos, SliderImageViewItem slideItem) {
                        initImageView(header_items, pos, slideItem);
                    }
                });
                slideImageView.show(mContext);
                mixmedia5_list_header_slider.addView(slideImageView);
            }
            Util.setVisibility(mixmedia5_list_header_slider, View.VISIBLE);
        }
    }

    /**
     * Fetches slider data. On success or error, the list's refresh indicator is stopped 500 ms
     * later, and only success updates the refresh time.
     */
    private void getSlideData() {
        final String url = ConfigureUtils.getUrl(api_data, "jmdb_column");
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                Util.getHandler(mContext).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listViewLayout.getListView().stopRefresh();
                        listViewLayout.setRefreshTime(System.currentTimeMillis() + "");
                    }
                }, 500);
                // Responses that are empty, "[]", an empty JSON string or "null" are neither
                // cached nor shown, so the cached slider stays in place.
                if (!TextUtils.isEmpty(response) && !response.equals("[]") && !response.equals("\"\"") && !response.equalsIgnoreCase("null") && !TextUtils.isEmpty(response)) {
                    Util.save(fdb, DBDetailBean.class, response, url);
                    header_items = MixMedia5JsonUtil.getIndexList(response);
                    setSlideData();
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                Util.getHandler(mContext).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listViewLayout.getListView().stopRefresh();
                    }
                }, 500);
            }
        });
    }

    /**
     * Loads one slide's picture at half the slider's width and height, and sets where a tap on it
     * leads.
     */
    private void initImageView(final List<SlideImageDataBean> childs_data, final int pos, SliderImageViewItem slideItem) {
        final ImageView imageView = slideItem.getImageView();
        ImageData indexpic = childs_data.get(pos).getIndexpic();
        MixMedia5Utils.loadImage(mContext, indexpic, imageView, Variable.WIDTH / 2, (int) ((Variable.WIDTH - 0 * Variable.DESITY) * cardScale) / 2, ImageLoaderUtil.loading_400);
        imageView.setOnClickListener(new OnClickEffectiveListener() {

            @Override
            public void onClickEffective(View v) {
                SlideImageDataBean bean = childs_data.get(pos);
                if (bean != null) {
                    // With no outlink, the tap opens the ModMixMediaStyle5Detail1 page with the
                    // slide's id and name. Otherwise it follows the outlink, with the module id
                    // and content id, id and title as arguments.
                    if (Util.isEmpty(bean.getOutlink())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", bean.getId());
                        bundle.putString("name", bean.getName());
                        Go2Util.startDetailActivity(mContext, sign, "ModMixMediaStyle5Detail1", null, bundle);
                    } else {
                        Map<String, String> args = new HashMap<>();
                        args.put("content_fromid", bean.getContent_fromid());
                        args.put("id", bean.getId());
                        args.put("title", bean.getTitle());
                        Go2Util.goTo(mContext, Go2Util.join(bean.getModule_id(), "", args), bean.getOutlink(), "", null);
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (slideImageView != null) {
            // Restarts slider paging; onPause stops it again.
            slideImageView.setPageStart(mContext);
        }
        notifyList();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (slideImageView != null) {
            slideImageView.setPageStop();
        }
    }

    /**
     * Redraws the list rows on resume. Rows are left as they are when no adapter is set.
     */
    private void notifyList() {
        if (listViewLayout.getAdapter() != null) {
            listViewLayout.getAdapter().notifyDataSetChanged();
        }
    }
    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        if(isRefresh){
            getSlideDataFromDB();
        }
        final DataListAdapter adapter = xListLayout.getAdapter();
        final String url = ConfigureUtils.getUrl(api_data,"ccolumn");
        if (isRefresh){
            if (xListLayout.getAdapter().isEmpty()) {
                DBListBean bean = (DBListBean) Util.find(fdb, DBListBean.class, url);
                if (bean != null) {
                    // This local variable hides the newItems field, so the search results are not
                    // touched here.
                    ArrayList<VodBean> newItems= MixMediaJsonParse.getVodList(bean.getData());
                    adapter.clearData();
                    xListLayout.setRefreshTime(bean.getSave_time());
                    // Rows are handed to the adapter in groups made by Util.splitList with 3, on
                    // the cached path and on both network paths alike.
                    adapter.appendData((ArrayList) Util.splitList(newItems, 3));
                    xListLayout.showData(false);
                }
            }
        }
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse( String response) {
                try {
                    // Invalid data counts as a failure only on refresh. A failed load-more just
                    // returns, and the finally block still runs showData(true).
                    if(!ValidateHelper.isValidData(mActivity, response)){
                        if(isRefresh){
                            xListLayout.showFailure();
                        }
                        return;
                    }
                    if(isRefresh){
                        // Only refresh results are cached, under the same URL key that the
                        // empty-list fallback above reads.
                        Util.save(fdb, DBListBean.class, response, url);
                    }
                    ArrayList<VodBean> items= MixMediaJsonParse.getVodList(response);
                    if (items.size() == 0){
                        if(!isRefresh){
                            // An empty result shows the no-more-data toast only when loading more.
                            // An empty refresh keeps the rows already on screen.
                            CustomToast.showToast(mContext, Util.getString(com.zenbefen.android.factory.modmixmediastyle5.R.string.no_more_data), 0);
                        }
                    }else{
                        if(isRefresh){
                            adapter.clearData();
                            xListLayout.updateRefreshTime();
                        }
                        adapter.appendData((ArrayList) Util.splitList(items, 3));
                    }
                    // Load-more is turned off after every successful parse, so the list stays a
                    // single page.
                    xListLayout.setPullLoadEnable(false);
                }
                catch(Exception e){
                }finally{
                    xListLayout.showData(true);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                xListLayout.showFailure();
                if(Util.isConnected()){
                    // The connection-error toast is shown only when a network is reported as
                    // connected.
                    showToast(com.zenbefen.android.factory.modmixmediastyle5.R.string.error_connection, 100);
                }
            }
        });
    }
    /**
     * Creates the popup on first use, then closes and reopens it under the search box, showing
     * either the saved keywords or the current matches.
     */
    private void showSearchPopView(boolean isHistory){
        if(searchPop ==null){
            searchPop = new SearchPopWindow(mContext,this);
            searchPop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            searchPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            searchPop.setAnimationStyle(com.zenbefen.android.factory.modmixmediastyle5.R.style.mixmedia5_pop);
            searchPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // The flag blocks the pull button's click handler until the 200 ms reset runs.
                    isclick=true;
                    Util.getHandler(mContext).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isclick=false;
                        }
                    },200);
                }
            });
        }
        // Closing before showAsDropDown lets an already open popup be shown again with its new
        // content.
        searchPop.dismiss();
        if(isHistory){
            // The history is reversed from the order findAll returns before it is shown.
            searchPop.getAdapter().setHistoryData(sortHistoryList(fdb.findAll(MixMediaSearchHistoryBean.class)));
        }else{
            searchPop.getAdapter().setVodData(newItems,mixmedia5_searchET.getText().toString().trim());
        }
        searchPop.showAsDropDown(mixmedia5_searchET);

    }
    /**
     * Starts a search for keyWords. A non-empty keyword shows cached matches straight away and
     * requests fresh ones. An empty keyword opens the popup with an empty match list.
     */
    public void getSearchInfo(String keyWords) {
        if (newItems!=null){
            // The old matches are cleared in place. A search with no cached entry therefore shows
            // an empty list, not the previous keyword's results.
            newItems.clear();
        }

        if(keyWords!=null&&!"".equals(keyWords)) {
            final String url = ConfigureUtils.getUrl(api_data, "ccolumn_search")+"&column_name="+Uri.encode(keyWords);
            DBListBean bean = (DBListBean) Util.find(fdb, DBListBean.class, url);
            if (bean != null) {
                // Cached results from the same URL key that the success callback writes below.
                newItems = MixMediaJsonParse.getVodList(bean.getData());
            }

            mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
                @Override
                public void successResponse(String response) {
                    // Every response is cached before the staleness checks, so a later search for
                    // this keyword can show it from the cache.
                    Util.save(fdb, DBListBean.class, response, url);
                    // An answer for an earlier keyword is not shown: the box holds a newer one. Nor
                    // is one that comes after the popup was closed, as a search closes it.
                    if (!keyWords.equals(mixmedia5_searchET.getText().toString().trim()) || !searchPop.isShowing()) {
                        return;
                    }
                    // Fresh results are shown only when the cache gave nothing. Otherwise the
                    // response is stored but the cached matches stay on screen until the next
                    // search.
                    if (newItems == null || newItems.size() == 0) {
                        newItems = MixMediaJsonParse.getVodList(response);
                        showSearchPopView(false);
                    }
                }
            }, new HGLNet.ErrorResponseListener() {
                @Override
                public void errorResponse(String error) {

                }
            });
            // Shows the popup at once with whatever the cache gave. The success callback above
            // shows it again once fresh data arrives, if it is still open.
            showSearchPopView(false);
        }else{
            showSearchPopView(false);
        }
    }
    /**
     * Shows a keyword's search results in the main list, with the footer visible while they load.
     */
    private void refreshData(String keyWords) {
        Util.setVisibility(mixmedia5_foot_layout, View.VISIBLE);
        final DataListAdapter adapter = listViewLayout.getAdapter();
        final String url = ConfigureUtils.getUrl(api_data,"ccolumn_search")+"&column_name="+Uri.encode(keyWords);
        listViewLayout.getmRequestLayout().setVisibility(View.VISIBLE);

        // The cache is used only while the list is empty. After a normal load, the old rows stay
        // until the response arrives.
        if (listViewLayout.getAdapter().isEmpty()) {
            DBListBean bean = (DBListBean) Util.find(fdb, DBListBean.class, url);
            if (bean != null) {
                ArrayList<VodBean>  newItems= MixMediaJsonParse.getVodList(bean.getData());
                adapter.clearData();
                adapter.appendData((ArrayList) Util.splitList(newItems, 3));
                listViewLayout.showData(false);
            }
        }
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse( String response) {
                try{
                    ArrayList<VodBean>  items = MixMediaJsonParse.getVodList(response);
                    // No matches clears the list and hides the footer. Any matches replace all
                    // current rows.
                    if(items ==null || items.size()==0){
                        adapter.clearData();
                        adapter.appendData(new ArrayList<>());
                        Util.setVisibility(mixmedia5_foot_layout, View.GONE);
                    }else{
                        DBListBean bean = (DBListBean) Util.find(fdb, DBListBean.class, url);
                        if (items.size() ==0) {
                        } else{
                            adapter.clearData();
                            adapter.appendData((ArrayList) Util.splitList(items, 3));
                        }}
                }
                catch(Exception e){
                }finally{
                    listViewLayout.showData(true);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                listViewLayout.showFailure();
                if(Util.isConnected()){
                    showToast(com.zenbefen.android.factory.modmixmediastyle5.R.string.error_connection, 100);
                }
            }
        });
    }
    // Doubles single quotes so a keyword can be placed inside a quoted SQL literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Saves a keyword as the newest history entry. A repeated keyword is deleted and saved again,
     * so it moves to the newest position and never appears twice.
     */
    private void saveToHistory(String keyword) {
        MixMediaSearchHistoryBean bean = new MixMediaSearchHistoryBean();
        bean.setKeyword(keyword);
        bean.setSavetime(System.currentTimeMillis() + "");
        // The keyword is escaped by doubling its quotes: it's becomes it''s, so the where clause
        // reads keyword='it''s'.
        List<MixMediaSearchHistoryBean> list = fdb.findAllByWhere(MixMediaSearchHistoryBean.class, "keyword='" + escapeSql(keyword) + "'");
        if (list == null || list.size() == 0) {
            fdb.save(bean);
        } else {
            fdb.deleteByWhere(MixMediaSearchHistoryBean.class, "keyword='" + escapeSql(keyword) + "'");
            fdb.save(bean);
        }

        List<MixMediaSearchHistoryBean> allList = fdb.findAll(MixMediaSearchHistoryBean.class);
        // At most one row is added per call, so the count can only reach six. The first row
        // findAll returns is then deleted, bringing the history back to five.
        if (allList.size() > 5) {
            fdb.deleteByWhere(MixMediaSearchHistoryBean.class, "keyword='" + escapeSql(allList.get(0).getKeyword()) + "'");
        }
    }

    /**
     * Deletes every history row whose keyword matches exactly.
     */
    public void deleteFormHistory(String keyword) {
        fdb.deleteByWhere(MixMediaSearchHistoryBean.class, "keyword='" + escapeSql(keyword) + "'");
    }


    @Override
    public void onItemClick(View view, int position, String keyWords) {
        saveToHistory(keyWords);
        mixmedia5_searchET.setText(keyWords);
        mixmedia5_searchET.setSelection(keyWords.length());
        searchPop.dismiss();
        refreshData(keyWords);
    }

    @Override
    public void onItemDeleteClick(View view, int position, String keyWords) {
        deleteFormHistory(keyWords);
        List<MixMediaSearchHistoryBean> list = sortHistoryList(fdb.findAll(MixMediaSearchHistoryBean.class));
        searchPop.getAdapter().setHistoryData(list);
        if (list == null || list.size() <= 0) {
            searchPop.dismiss();
        }
    }
    /**
     * Returns a new list in reverse order: [a, b, c] becomes [c, b, a]. The list passed in is left
     * unchanged.
     */
    private List<MixMediaSearchHistoryBean> sortHistoryList(List<MixMediaSearchHistoryBean> list){
        List<MixMediaSearchHistoryBean> mList=new ArrayList<MixMediaSearchHistoryBean>();
        for (int i = 0; i < list.size(); i++) {
            mList.add(list.get(list.size() - i - 1));
        }
        return mList;
    }
}
