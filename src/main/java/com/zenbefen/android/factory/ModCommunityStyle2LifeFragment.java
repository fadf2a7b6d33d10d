/*
 * Lists the posts of one forum column, paged through the "bbs_forum_index" API with column_id
 * passed as fid and Community2LifeAdapter drawing the rows. getContentView sets up the layout and
 * list, and requestDataList runs on each onResume. It loads cached rows into an empty list from
 * fdb, keyed by the first-page URL, then requests the first page from the network. Refresh and
 * load-more gestures arrive in onLoadMore, which replaces or extends the rows DEFAULT_COUNT at a
 * time and saves each refresh response under that key. LoginUtil registration made when the view
 * is built is undone in onDestroy.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.adapter.Community2LifeAdapter;
import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.CommunityBBSBean;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.interfaces.ModuleBackEvent;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.modcommunitystyle2.R;
import com.zenbefen.android.factory.util.CommunityJsonParse;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementing DataLoadListener makes onLoadMore the callback for pull gestures on
 * mListViewLayout.
 */
public class ModCommunityStyle2LifeFragment extends BaseSimpleFragment implements DataLoadListener, ModuleBackEvent {

    private static final String TAG = "ModCommunityStyle2Life";
    /**
     * Network callbacks do not read this field; they get the same adapter back through
     * mListViewLayout.getAdapter() or loadView.getAdapter().
     */
    private Community2LifeAdapter dataListAdapter;
    private ListViewLayout mListViewLayout;
    public String column_id;//栏目ID

    /**
     * Also gates load-more: only a response with at least 20 posts turns pulling for more on.
     */
    private int DEFAULT_COUNT = 20;//每页加载数目


    public ModCommunityStyle2LifeFragment() {
    }

    /**
     * column_id is this page's own; the view takes it again from the arguments, so a page that the
     * system recreates with the empty constructor keeps its column.
     */
    public ModCommunityStyle2LifeFragment(Bundle bundle) {
        column_id = bundle.getString("column_id");
    }


    @Override
    protected View getContentView(LayoutInflater inflater) {
        super.getContentView(inflater);
        // Must run ahead of initListView, which hands module_data to the list and its adapter.
        getModuleData();
        // "column_id" must be present in the fragment's arguments; null arguments would make this
        // line throw.
        column_id = getArguments().getString("column_id");
        mContentView = inflater.inflate(R.layout.community_main_layout, null);
        // The post-sending bar and spacer are hidden; the page only shows the list.
        mContentView.findViewById(R.id.post_send_rl).setVisibility(View.GONE);
        Util.setVisibility(mContentView.findViewById(R.id.space), View.GONE);
        initBaseViews(mContentView);
        initListView();
        // These layouts are hidden only after initBaseViews has processed the content view.
        Util.setVisibility(mRequestLayout, View.GONE);
        Util.setVisibility(mLoadingFailureLayout, View.GONE);
        // Undone by unregister in onDestroy.
        LoginUtil.getInstance(mContext).register(this);
        return mContentView;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setHide_actionBar(true);
        actionBar.setVisibility(View.GONE);
    }

    public void onResume() {
        super.onResume();
        // Each resume fetches the first page again, so returning to the page replaces what it
        // shows.
        requestDataList();
    }


    private void initListView() {
        mListViewLayout = new ListViewLayout(mContext, null, Util.toDip(0), Util.toDip(0), true, module_data);
        mListViewLayout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
        mListViewLayout.setListLoadCall(this);
        dataListAdapter = new Community2LifeAdapter(mContext, sign, module_data);
        mListViewLayout.setAdapter(dataListAdapter);
        mListViewLayout.showData(true);
        // Load-more starts disabled; a full first page from the server turns it on.
        mListViewLayout.getListView().setPullLoadEnable(false);
        ((ViewGroup) mContentView).addView(mListViewLayout, 0);
    }

    private void requestDataList() {
        // With column_id "7" this ends in "&fid=7&offset=0&count=20", matching the URL a refresh
        // in onLoadMore builds, so both read and write one cache entry.
        String url = ConfigureUtils.getUrl(api_data, "bbs_forum_index") + "&fid=" + column_id + "&offset=0&count=" + DEFAULT_COUNT;
        // Cached rows are used only for an empty list, so a resume never swaps shown rows for
        // older stored ones.
        if (mListViewLayout.getAdapter().isEmpty()) {
            DBListBean dbListBean = (DBListBean) Util.find(fdb, DBListBean.class, url);
            if (dbListBean != null) {
                ArrayList<CommunityBBSBean> dataBeanList = CommunityJsonParse.getBBSBeanList(dbListBean.getData());
                if (dataBeanList != null && dataBeanList.size() != 0) {
                    mListViewLayout.getAdapter().clearData();
                    // The height is 60 times Variable.DESITY, e.g. 90 for a DESITY of 1.5.
                    mListViewLayout.showRefreshProgress((int) (60 * Variable.DESITY));
                    mListViewLayout.setRefreshTime(dbListBean.getSave_time());
                    mListViewLayout.getAdapter().appendData(dataBeanList);
                    mListViewLayout.showData(false);
                }
            }
        }
        // A layout reporting isLocal skips the network, leaving only cached rows.
        if (!mListViewLayout.isLocal()) {
            mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
                @Override
                public void successResponse(String response) {
                    Util.setVisibility(mLoadingFailureLayout, View.GONE);
                    Util.setVisibility(mRequestLayout, View.GONE);
                    try {
                        // Invalid data ends the method early; showData(true) in finally still
                        // runs.
                        if (!ValidateHelper.isValidData(mActivity, response)) return;
                        List<CommunityBBSBean> dataBeanList = CommunityJsonParse.getBBSBeanList(response);
                        if (dataBeanList.size() != 0 && dataBeanList != null) {
                            mListViewLayout.getAdapter().clearData();
                            mListViewLayout.setRefreshTime(System.currentTimeMillis() + "");
                            mListViewLayout.getAdapter().appendData((ArrayList) dataBeanList);
                        } else {
                            // An empty server page clears the list, removing any cached rows shown
                            // before.
                            mListViewLayout.getAdapter().clearData();
                        }
                        // 20 posts back enables pull-load; 12 disables it.
                        mListViewLayout.setPullLoadEnable(dataBeanList.size() >= DEFAULT_COUNT);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        mListViewLayout.showData(true);
                    }
                }
            }, new HGLNet.ErrorResponseListener() {
                @Override
                public void errorResponse(String errorInfo) {
                    // The adapter keeps its rows on failure; only the failure view is shown.
                    mListViewLayout.showFailure();
                    ValidateHelper.showFailureError(mActivity, errorInfo);
                }
            });
        }
    }

    @Override
    public void onLoadMore(DataListView loadView, boolean isRefresh) {//加载更多
        // Shown first, so the data view appears even when the adapter is null and nothing else
        // runs.
        loadView.showData(true);
        final DataListAdapter listAdapter = loadView.getAdapter();
        if (listAdapter != null) {
            // A missing connection only shows a toast; the request below is still made and its
            // failure goes to the error listener.
            if (!Util.isConnected()) {
                CustomToast.showToast(mContext,R.string.error_connection,100);
            }
            int offset = 0;
            // Refresh asks for offset 0; load-more asks from the current row count, e.g. offset=40
            // when 40 rows are shown.
            if (!isRefresh) {
                offset = listAdapter.getCount();
            }
            final String url = ConfigureUtils.getUrl(api_data, "bbs_forum_index") + "&fid=" + column_id + "&offset=" + offset + "&count=" + DEFAULT_COUNT;
            // Only a refresh of an empty list reads the cache, using the same offset-0 key as
            // requestDataList.
            if (isRefresh && loadView.getAdapter().isEmpty()) {
                DBListBean dbList = (DBListBean) Util.find(fdb, DBListBean.class, url);
                if (dbList != null) {
                    ArrayList<CommunityBBSBean> dataBeanList = CommunityJsonParse.getBBSBeanList(dbList.getData());
                    if (dataBeanList != null && dataBeanList.size() != 0) {
                        listAdapter.clearData();
                        loadView.showRefreshProgress((int) (60 * Variable.DESITY));
                        loadView.setRefreshTime(dbList.getSave_time());
                        listAdapter.appendData(dataBeanList);
                        loadView.showData(false);
                    }
                }
            }
            if (!loadView.isLocal()) {
                mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
                            @Override
                            public void successResponse(String response) {
                                Util.setVisibility(mLoadingFailureLayout, View.GONE);
                                Util.setVisibility(mRequestLayout, View.GONE);
                                try {
                                    if (!ValidateHelper.isValidData(mActivity, response)) return;
                                    if (isRefresh) {
                                        // Refresh responses alone are saved, under the offset-0
                                        // URL, so the cache holds only the first page. Saving
                                        // comes before parsing, so a response is stored even if
                                        // parsing it fails.
                                        Util.save(fdb, DBListBean.class, response, url);
                                    }
                                    List<CommunityBBSBean> dataBeanList = CommunityJsonParse.getBBSBeanList(response);
                                    if (dataBeanList.size() != 0 && dataBeanList != null) {
                                        // Refresh clears the rows before adding the new page;
                                        // load-more just appends it.
                                        if (isRefresh) {
                                            listAdapter.clearData();
                                            loadView.updateRefreshTime();
                                        }
                                        loadView.setRefreshTime(System.currentTimeMillis() + "");
                                        listAdapter.appendData((ArrayList) dataBeanList);
                                    } else {
                                        // When loading more, an empty page means "no more data";
                                        // when refreshing, it empties the list.
                                        if (!isRefresh) {
                                            showToast(Util.getString(R.string.no_more_data), 0);
                                        } else {
                                            listAdapter.clearData();
                                        }
                                    }
                                    // A page shorter than DEFAULT_COUNT, such as 3 posts, turns
                                    // further loading off.
                                    loadView.setPullLoadEnable(dataBeanList.size() >= DEFAULT_COUNT);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    loadView.showData(true);
                                }
                            }
                        },
                        new HGLNet.ErrorResponseListener() {
                            @Override
                            public void errorResponse(String errorInfo) {
                                // Rows already loaded stay in the adapter after a failure.
                                loadView.showFailure();
                                ValidateHelper.showFailureError(mActivity, errorInfo);
                            }
                        }
                );
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LoginUtil.getInstance(mContext).unregister(this);
    }
}
