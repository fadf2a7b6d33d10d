/*
 * Shows one forum column's posts as a list, with the posting controls hidden and a ListViewLayout
 * added as the first child of the content view, filled through a Community2ChannelAdapter. Each
 * resume calls requestDataList, which shows a cached copy keyed by the request URL when the list
 * is empty and then, unless the layout is local, fetches the first page. Pull-to-refresh and
 * load-more come back through onLoadMore, which pages by the adapter's item count and is the only
 * place that writes responses to the cache. The fragment registers with LoginUtil when its view is
 * built and unregisters in onDestroy.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.adapter.Community2ChannelAdapter;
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

public class ModCommunityStyle2ChannelFragment extends BaseSimpleFragment
        implements DataLoadListener,ModuleBackEvent {

    private static final String TAG = "ModCommunityStyle2Channel";
    /**
     * This page's own column, taken again from the arguments when the view is made (a page that
     * the system recreates has only those). It is sent as the fid parameter of every list request.
     */
    public String column_id;
    /**
     * Page size sent as the count parameter; a response holding at least this many items turns
     * load-more on and a shorter one turns it off, so 20 items enable it and 13 disable it.
     */
    private int DEFAULT_COUNT = 20;

    private ListViewLayout mListViewLayout;
    private Community2ChannelAdapter dataListAdapter;


    public ModCommunityStyle2ChannelFragment() {
    }

    /**
     * The column set here is replaced in getContentView by the value in getArguments, so the
     * arguments decide the column in the end.
     */
    public ModCommunityStyle2ChannelFragment(Bundle b) {
        super();
        column_id = b.getString("column_id");
    }

    @Override
    protected View getContentView(LayoutInflater layoutInflater) {
        super.getContentView(layoutInflater);

        getModuleData();
        column_id = getArguments().getString("column_id");

        mContentView = layoutInflater.inflate(R.layout.community_main_layout,null);
        mContentView.findViewById(R.id.post_send_rl).setVisibility(View.GONE);
        Util.setVisibility(mContentView.findViewById(R.id.space), View.GONE);
        Util.setVisibility(mContentView.findViewById(R.id.community_no_data_layout), View.GONE);

        initBaseViews(mContentView);

        initListView();


        Util.setVisibility(mRequestLayout, View.GONE);
        Util.setVisibility(mLoadingFailureLayout, View.GONE);

        // Detaching guards against handing back a view that already has a parent, which the caller
        // could not attach again.
        ViewGroup group = (ViewGroup) mContentView.getParent();
        if (group != null) {
            group.removeView(mContentView);
        }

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

    @Override
    public void onResume() {
        super.onResume();
        // Running on every resume means coming back to this page reloads the first page from the
        // network.
        requestDataList();
    }


    private void initListView() {
        mListViewLayout = new ListViewLayout(mContext, null, Util.toDip(0), Util.toDip(0), true,module_data);
        mListViewLayout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data,"attrs/listBackground","#ffffff"));
        mListViewLayout.setListLoadCall(this);
        dataListAdapter = new Community2ChannelAdapter(mContext, sign,module_data);
        mListViewLayout.setAdapter(dataListAdapter);
        // Load-more stays off until a network response shows a full page.
        mListViewLayout.getListView().setPullLoadEnable(false);
        mListViewLayout.showData(true);
        mListViewLayout.findViewById(R.id.empty_layout).setVisibility(View.GONE);
        ((ViewGroup) mContentView).addView(mListViewLayout,0);
    }

    private void requestDataList() {
        // Offset is always 0 here, so this string equals the URL that onLoadMore builds on
        // refresh; that URL is the cache key Util.save writes and Util.find reads.
        String url = ConfigureUtils.getUrl(api_data,"bbs_forum_index") + "&fid=" + column_id + "&offset=" + 0 + "&count=" + DEFAULT_COUNT;
        // The cache is only read into an empty list so it never replaces items already shown.
        if (mListViewLayout.getAdapter().isEmpty()) {
            DBListBean dbListBean = (DBListBean) Util.find(fdb, DBListBean.class, url);
            if (dbListBean != null) {
                ArrayList<CommunityBBSBean> data = CommunityJsonParse.getBBSBeanList(dbListBean.getData());
                if (data == null || data.size() == 0) {
                } else {
                    mListViewLayout.getAdapter().clearData();
                    // Cached rows are shown with the refresh progress visible and the cache's save
                    // time as the refresh time while the network request runs.
                    mListViewLayout.showRefreshProgress((int) (60 * Variable.DESITY));
                    mListViewLayout.setRefreshTime(dbListBean.getSave_time());
                    mListViewLayout.getAdapter().appendData(data);
                    mListViewLayout.showData(false);
                }
            }
        }

        // When the layout reports local, only the cached rows are shown and no request is made.
        if (!mListViewLayout.isLocal()) {
            mDataRequestUtil.request(url,new HGLNet.SuccessResponseListener() {
                @Override
                public void successResponse(String response) {
                    try {
                        if (!ValidateHelper.isValidData(mActivity, response)) {
                            return;
                        }
                        List<CommunityBBSBean> data = CommunityJsonParse.getBBSBeanList(response);
                        // An empty page clears the list, so a column that lost its posts no longer
                        // shows stale cached rows.
                        if (data.size() == 0 || data == null) {
                            mListViewLayout.getAdapter().clearData();
                        }else {
                            mListViewLayout.getAdapter().clearData();
                            mListViewLayout.setRefreshTime(System.currentTimeMillis()+"");
                            mListViewLayout.getAdapter().appendData((ArrayList<CommunityBBSBean>) data);
                        }
                        mListViewLayout.setPullLoadEnable(data.size()>=DEFAULT_COUNT);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }finally {
                        // Runs even when the validity check returns early, so the layout always
                        // leaves its loading state after a successful HTTP response.
                        mListViewLayout.showData(true);
                    }
                }
            },new HGLNet.ErrorResponseListener() {
                @Override
                public void errorResponse(String msg) {
                    // A failed request shows the failure view and passes the message to
                    // ValidateHelper.
                    mListViewLayout.showFailure();
                    ValidateHelper.showFailureError(mActivity, msg);
                }
            });
        }
    }

    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        // The data state is shown before any request so the layout leaves a previous failure view.
        xListLayout.showData(true);
        final DataListAdapter adapter = xListLayout.getAdapter();
        if (adapter != null) {
            // Being offline only raises a toast; the request below is still attempted.
            if (!Util.isConnected()) {
                CustomToast.showToast(mContext,R.string.error_connection, 100);
            }
            // A refresh asks from the start, while load-more asks from the current count; with 40
            // rows shown the next request uses offset 40.
            int offset = isRefresh ? 0 : adapter.getCount();
            final String url = ConfigureUtils.getUrl(api_data,"bbs_forum_index") + "&fid=" + column_id + "&offset=" + offset + "&count=" + DEFAULT_COUNT;
            // Cached rows are only used for a refresh of an empty list, since the cache holds only
            // first pages.
            if (isRefresh && xListLayout.getAdapter().isEmpty()) {
                DBListBean dbListBean = (DBListBean) Util.find(fdb, DBListBean.class, url);
                if (dbListBean != null) {
                    ArrayList<CommunityBBSBean> data = CommunityJsonParse.getBBSBeanList(dbListBean.getData());
                    if (data == null || data.size() == 0) {
                    }else {
                        adapter.clearData();
                        xListLayout.showRefreshProgress((int) (60 * Variable.DESITY));
                        xListLayout.setRefreshTime(dbListBean.getSave_time());
                        adapter.appendData(data);
                        xListLayout.showData(false);
                    }
                }
            }

            if (!xListLayout.isLocal()) {
                mDataRequestUtil.request(url,new HGLNet.SuccessResponseListener() {
                    @Override
                    public void successResponse(String response) {
                        // Any failure or loading overlay is hidden as soon as a response arrives.
                        Util.setVisibility(mLoadingFailureLayout, View.GONE);
                        Util.setVisibility(mRequestLayout, View.GONE);
                        try {
                            if (!ValidateHelper.isValidData(mActivity, response)) {
                                return;
                            }
                            if (isRefresh) {
                                // Only refresh responses are saved, with offset 0 in the key,
                                // which keeps the cache to first pages that requestDataList can
                                // find.
                                Util.save(fdb, DBListBean.class, response, url);
                            }
                            List<CommunityBBSBean> data = CommunityJsonParse.getBBSBeanList(response);
                            // An empty load-more page leaves the rows and shows a no-more-data
                            // toast, while an empty refresh clears the list.
                            if (data.size() == 0 || data == null) {
                                if (!isRefresh) {
                                    showToast(Util.getString(R.string.no_more_data), 0);
                                }else {
                                    adapter.clearData();
                                }
                            } else {
                                // A refresh replaces the rows and updates the refresh time;
                                // load-more appends after the rows already shown.
                                if (isRefresh) {
                                    adapter.clearData();
                                    xListLayout.updateRefreshTime();
                                }
                                xListLayout.setRefreshTime(System.currentTimeMillis()+"");
                                adapter.appendData((ArrayList<CommunityBBSBean>) data);
                            }
                            // Decided from the size of this page alone, so a short final page
                            // stops further load-more requests.
                            xListLayout.setPullLoadEnable(data.size()>=DEFAULT_COUNT);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }finally {
                            // Restores the data view whatever the outcome of parsing, including
                            // early return on invalid data.
                            xListLayout.showData(true);
                        }
                    }
                },new HGLNet.ErrorResponseListener() {
                    @Override
                    public void errorResponse(String msg) {
                        xListLayout.showFailure();
                        ValidateHelper.showFailureError(mActivity, msg);
                    }
                });
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the LoginUtil registration made in getContentView so it does not keep this fragment
        // after it is destroyed.
        LoginUtil.getInstance(mContext).unregister(this);
    }
}
