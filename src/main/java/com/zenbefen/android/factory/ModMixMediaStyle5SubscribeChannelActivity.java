/*
 * Shows the signed-in user's subscribed channels as a pull-to-refresh list, with a header button
 * that opens a channel list screen. onCreate builds the layout, puts the header on the list and
 * then starts the first load. The activity is registered as the list's load listener, so
 * onLoadMore serves both refresh and paging. Each load builds a request URL with app, user and
 * device parameters plus an offset. The parsed reply either replaces or extends the adapter's
 * data, and the reply's size decides whether further paging is allowed.
 */
package com.zenbefen.android.factory;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.adapter.ModMixMediaStyle5SubscribeChannelAdapter;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.MixMediaSubscribeChannelBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.modmixmediastyle5.R;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.utils.MixMedia5JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;

public class ModMixMediaStyle5SubscribeChannelActivity extends BaseSimpleActivity implements DataLoadListener {

    private ListViewLayout listViewLayout;
    private ModMixMediaStyle5SubscribeChannelAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mixmedia5_subscribe_channel_layout);
        // assignViews must run before initMixMediaHead and initListView, because both use
        // listViewLayout and would fail on a null field otherwise.
        assignViews();
        initMixMediaHead();
        initListView();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(Util.getString(R.string.mixmedia_subscrible_channel));
    }

    private void assignViews() {
        listViewLayout = (ListViewLayout) findViewById(R.id.listview);
    }

    private void initListView() {
        listViewLayout.getmRequestLayout().setVisibility(View.VISIBLE);
        listViewLayout.setListLoadCall(this);
        listViewLayout.setBackgroundColor(Color.WHITE);
        adapter = new ModMixMediaStyle5SubscribeChannelAdapter(mContext, sign);
        listViewLayout.setAdapter(adapter);
        // Paging stays off until a reply proves a full page exists; onLoadMore turns it back on
        // when that happens.
        listViewLayout.getListView().setPullLoadEnable(false);
        // Starts the initial load, which is served by the load listener registered above.
        listViewLayout.firstLoad();
    }

    private void initMixMediaHead() {
        View mixMediaHead = LayoutInflater.from(mContext).inflate(R.layout.mixmedia5_subscribe_channel_head_layout, null);
        LinearLayout findChannelLl = (LinearLayout) mixMediaHead.findViewById(R.id.find_channel_ll);
        // Gives the find-channel button a fixed solid background color, sized with a 15 dip value.
        ThemeUtil.setSolideBg(findChannelLl, Color.parseColor("#ed5565"), Util.toDip(15));
        findChannelLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the detail screen for the "ModMixMediaStyle5List1" module under this
                // screen's sign.
                Go2Util.startDetailActivity(mContext, sign, "ModMixMediaStyle5List1", null, null);
            }
        });
        listViewLayout.setHeaderView(mixMediaHead);
    }

    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        final DataListAdapter adapter = xListLayout.getAdapter();
        String url = "http://mobile.tvstation.example/api/mysubscribe.php?access_token=&mark=mysubscribe";
        // A refresh always asks from the start, while paging continues after the items already
        // held. For example, with 20 items loaded, the next page requests offset=20.
        int offset = isRefresh ? 0 : adapter.getCount();

        StringBuilder urlsb = new StringBuilder();
        urlsb.append(url);
        // The appid and appkey parameters are added only when neither is already present. This
        // base URL has a "?" and does not end with it, so appid is joined with "&".
        if (!urlsb.toString().contains("appid=") && !urlsb.toString().contains("appkey=")) {
            if (urlsb.toString().contains("?")) {
                urlsb.append(urlsb.toString().endsWith("?") ? "" : "&appid=" + Variable.ANDROID_ID);
            } else {
                urlsb.append("?appid=" + Variable.ANDROID_ID);
            }
            urlsb.append("&appkey=" + Variable.ANDROID_KEY);
        }
        if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN))
            urlsb.append("&access_token=" + Variable.SETTING_USER_TOKEN);
        if (!TextUtils.isEmpty(Variable.GETUI_INSTALLATIONID)) {
            urlsb.append("&client_id_android=" + Variable.GETUI_INSTALLATIONID);
        }
        urlsb.append("&device_token=" + Util.getDeviceToken(mContext))
                .append("&_member_id=" + Variable.SETTING_USER_ID)
                .append("&version=" + Variable.APP_VERSION_NAME)
                .append("&app_version=" + Variable.APP_VERSION_NAME)
                .append("&app_version=" + Util.getVersionName(BaseApplication.getInstance()))
                .append("&package_name=" + BaseApplication.getInstance().getPackageName())
                .append("&system_version=" + android.os.Build.VERSION.RELEASE)
                .append("&phone_models=" + android.os.Build.MODEL)
                .append("&offset=" + offset
                        + "&count=" + Variable.DEFAULT_COUNT);

        // Spaces are stripped from the whole URL before the request, including any that come from
        // values such as the device model.
        mDataRequestUtil.request(urlsb.toString().replace(" ", ""), new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String arg0) {
                try {
                    // A reply that fails validation shows the failure view only on refresh. On
                    // load-more, the rows already shown are kept, and the finally block still ends
                    // the loading state.
                    if (!ValidateHelper.isValidData(mActivity, arg0)) {
                        if (isRefresh)
                            xListLayout.showFailure();
                        return;
                    }

                    ArrayList<MixMediaSubscribeChannelBean> dataList = MixMedia5JsonUtil.parseSubscribeChannel(arg0);
                    // An empty reply leaves the current data untouched. Only a load-more tells the
                    // user with a toast that there is nothing more.
                    if (dataList.size() == 0) {
                        if (!isRefresh) {
                            CustomToast.showToast(mContext, "没有更多数据", 0);
                        }
                    } else {
                        if (isRefresh) {
                            // Old rows are cleared only once a refresh has returned data, so a
                            // failed or empty refresh keeps the previous list visible.
                            adapter.clearData();
                            xListLayout.updateRefreshTime();
                        }
                        adapter.appendData(dataList);
                    }
                    // A full page means more may follow. For example, with DEFAULT_COUNT at 20, a
                    // reply of 20 keeps paging on and a reply of 7 turns it off.
                    xListLayout.setPullLoadEnable(dataList.size() >= Variable.DEFAULT_COUNT ? true : false);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on every path through the success handler, including the early return
                    // and parse exceptions, so the loading indicator always ends.
                    xListLayout.showData(true);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String responseStr) {
                // A transport error shows the failure view on both refresh and load-more, and the
                // error toast appears only while a connection is reported.
                xListLayout.showFailure();
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
            }
        });
    }
}
