/*
 * Shows one forum column as a list of posts, fetched page by page from the "bbs_forum_index" API
 * with column_id sent as fid. getContentView builds the layout and list, then every onResume calls
 * requestDataList. That method first fills an empty list from the fdb cache, keyed by the
 * first-page URL, and then fetches a fresh first page. Pull-to-refresh and load-more come back
 * through onLoadMore, which swaps in or appends pages of DEFAULT_COUNT posts and stores each
 * refresh response under that same key. The fragment registers with LoginUtil when its view is
 * built and unregisters in onDestroy.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.adapter.Community2HostAdapter;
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
 * Being the list's DataLoadListener is what lets pull actions on mListViewLayout reach onLoadMore.
 */
public class ModCommunityStyle2HostFragment extends BaseSimpleFragment implements DataLoadListener, ModuleBackEvent {

    private static final String TAG = "ModCommunityStyle2Host";
    /**
     * The requests never use this field; they reach the same adapter through
     * mListViewLayout.getAdapter() or loadView.getAdapter().
     */
    private Community2HostAdapter dataListAdapter;
    private ListViewLayout mListViewLayout;
    public String column_id;//栏目ID

    /**
     * Also sets when load-more is allowed: a response with a full page of 20 turns pulling for
     * more on, and a shorter one turns it off.
     */
    private int DEFAULT_COUNT = 20;//每页加载数目

    public ModCommunityStyle2HostFragment() {
    }

    /**
     * column_id is this page's own; the view takes it again from the arguments, so a page that the
     * system recreates with the empty constructor keeps its column.
     */
    public ModCommunityStyle2HostFragment(Bundle bundle) {
        column_id = bundle.getString("column_id");
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        super.getContentView(inflater);
        // Runs before initListView, which reads module_data for the list's colours and adapter.
        getModuleData();
        // The fragment must carry arguments holding "column_id"; if getArguments() returned null,
        // this line would throw before any view is built.
        column_id = getArguments().getString("column_id");
        mContentView = inflater.inflate(R.layout.community_main_layout, null);
        // The post-sending bar and the spacer are hidden, so this page only lists posts.
        mContentView.findViewById(R.id.post_send_rl).setVisibility(View.GONE);
        Util.setVisibility(mContentView.findViewById(R.id.space), View.GONE);
        initBaseViews(mContentView);
        initListView();
        // These two layouts are hidden only after initBaseViews has run on the new content view.
        Util.setVisibility(mRequestLayout, View.GONE);
        Util.setVisibility(mLoadingFailureLayout, View.GONE);
        // Paired with the unregister call in onDestroy.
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
        // Runs on every resume, so coming back to the page fetches the first page again and
        // replaces the rows shown.
        requestDataList();
    }

    private void initListView() {
        mListViewLayout = new ListViewLayout(mContext, null, Util.toDip(0), Util.toDip(0), true, module_data);
        mListViewLayout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
        mListViewLayout.setListLoadCall(this);
        dataListAdapter = new Community2HostAdapter(mContext, sign, module_data);
        mListViewLayout.setAdapter(dataListAdapter);
        mListViewLayout.showData(true);
        // Load-more stays off until a first-page response holds at least DEFAULT_COUNT posts.
        mListViewLayout.getListView().setPullLoadEnable(false);
        ((ViewGroup) mContentView).addView(mListViewLayout, 0);
    }

    private void requestDataList() {
        // For column_id "12" this gives "...&fid=12&offset=0&count=20", the same string a refresh
        // in onLoadMore builds, so both use one cache entry.
        String url = ConfigureUtils.getUrl(api_data, "bbs_forum_index") + "&fid=" + column_id + "&offset=0&count=" + DEFAULT_COUNT;
        // The cache is read only when the list is empty, so a later resume never puts stored rows
        // over ones already shown.
        if (mListViewLayout.getAdapter().isEmpty()) {
            DBListBean dbListBean = (DBListBean) Util.find(fdb, DBListBean.class, url);
            if (dbListBean != null) {
                ArrayList<CommunityBBSBean> dataBeanList = CommunityJsonParse.getBBSBeanList(dbListBean.getData());
                if (dataBeanList != null && dataBeanList.size() != 0) {
                    mListViewLayout.getAdapter().clearData();
                    // The height is 60 scaled by Variable.DESITY; with DESITY 2.0 it is 120.
                    mListViewLayout.showRefreshProgress((int) (60 * Variable.DESITY));
                    mListViewLayout.setRefreshTime(dbListBean.getSave_time());
                    mListViewLayout.getAdapter().appendData(dataBeanList);
                    mListViewLayout.showData(false);
                }
            }
        }
        // When the layout reports isLocal, no request is made and the list keeps only the cached
        // rows.
        if (!mListViewLayout.isLocal()) {
            mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
                @Override
                public void successResponse(String response) {
                    Util.setVisibility(mLoadingFailureLayout, View.GONE);
                    Util.setVisibility(mRequestLayout, View.GONE);
                    try {
                        // On invalid data it returns early, but the finally block still calls
                        // showData(true).
                        if (!ValidateHelper.isValidData(mActivity, response)) return;
                        List<CommunityBBSBean> dataBeanList = CommunityJsonParse.getBBSBeanList(response);
                        if (dataBeanList.size() != 0 && dataBeanList != null) {
                            mListViewLayout.getAdapter().clearData();
                            mListViewLayout.setRefreshTime(System.currentTimeMillis() + "");
                            mListViewLayout.getAdapter().appendData((ArrayList) dataBeanList);
                        } else {
                            // An empty first page clears the list, so cached rows that are no
                            // longer on the server disappear.
                            mListViewLayout.getAdapter().clearData();
                        }
                        // With 20 posts returned pull-load turns on; with 7 it turns off.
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
                    // On failure the adapter is not cleared, so any cached rows stay in it behind
                    // the failure view.
                    mListViewLayout.showFailure();
                    ValidateHelper.showFailureError(mActivity, errorInfo);
                }
            });
        }
    }

    @Override
    public void onLoadMore(DataListView loadView, boolean isRefresh) {//加载更多
        // The data view is shown before any work, including when the adapter is null and the
        // method does nothing more.
        loadView.showData(true);
        final DataListAdapter listAdapter = loadView.getAdapter();
        if (listAdapter != null) {
            // Without a connection only a toast appears; the request below is still sent and any
            // failure reaches the error listener.
            if (!Util.isConnected()) {
                CustomToast.showToast(mContext,R.string.error_connection,100);
            }
            int offset = 0;
            // A refresh starts at offset 0; loading more starts at the rows held, so with 20 rows
            // shown the next request asks for offset=20.
            if (!isRefresh) {
                offset = listAdapter.getCount();
            }
            final String url = ConfigureUtils.getUrl(api_data, "bbs_forum_index") + "&fid=" + column_id + "&offset=" + offset + "&count=" + DEFAULT_COUNT;
            // The cache is read only when refreshing an empty list, with the offset-0 URL that
            // requestDataList also uses.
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
                                        // Only refresh responses are stored, always under the
                                        // offset-0 URL, so the cache holds the first page. The
                                        // save comes before parsing, so it happens even if parsing
                                        // then fails.
                                        Util.save(fdb, DBListBean.class, response, url);
                                    }
                                    List<CommunityBBSBean> dataBeanList = CommunityJsonParse.getBBSBeanList(response);
                                    if (dataBeanList.size() != 0 && dataBeanList != null) {
                                        // A refresh replaces the rows; loading more appends the
                                        // new page after them.
                                        if (isRefresh) {
                                            listAdapter.clearData();
                                            loadView.updateRefreshTime();
                                        }
                                        loadView.setRefreshTime(System.currentTimeMillis() + "");
                                        listAdapter.appendData((ArrayList) dataBeanList);
                                    } else {
                                        // An empty page means "no more data" when loading more,
                                        // but on a refresh it empties the list.
                                        if (!isRefresh) {
                                            showToast(Util.getString(R.string.no_more_data), 0);
                                        } else {
                                            listAdapter.clearData();
                                        }
                                    }
                                    // A short page, for example 5 posts, turns load-more off so
                                    // the user is not asked to pull past the end.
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
                                // A failure leaves the rows already in the adapter in place.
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
