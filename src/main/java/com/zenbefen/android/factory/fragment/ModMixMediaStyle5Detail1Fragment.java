/*
 * Shows the detail page for one media column: a header with the column's picture, title, brief and
 * a subscribe toggle, above a list of the column's items loaded page by page. getContentView
 * builds the list once, registers this fragment as its load listener and starts the first load,
 * which reaches onLoadMore. Each load also fetches the column record again in updateData and
 * replaces mbean, which later subscribe requests read. Subscribing and unsubscribing update the
 * is_SubScrible flag, relabel the header button through updateSubscribe, then force a list
 * refresh.
 */
package com.zenbefen.android.factory.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.core.dialog.MMProgress;
import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.adapter.ModMixMediaStyle5Detail1Adapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.modmixmediastyle5.R;
import com.zenbefen.android.factory.parse.MixMediaJsonParse;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ActionBarView;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ModMixMediaStyle5Detail1Fragment extends BaseSimpleFragment implements DataLoadListener {
    private static final String TAG = "ModMixMediaStyle5Detail";

    private View header;

    /**
     * Column id, sent as column_id for the item list and as id for the column record; kept across
     * recreation through the saved state.
     */
    private String id_2;
    private ListViewLayout listViewLayout;
    private Dialog progressDialog;
    private TextView mixmedia5_detail1_head_subscrible;
    /**
     * Subscription flag taken from the bean at header build time; "1" means subscribed, and any
     * other value, null included, shows the plain subscribe label.
     */
    private String is_SubScrible;
    /**
     * Column record used for the header and for the subscribe parameters; initHeader reads it
     * without a null check, so it must be set before the view is built.
     */
    private VodBean mbean;

    /**
     * For the system, which recreates the fragment (after a rotation, say) with this constructor;
     * onCreate takes id_2 and the bean back from the saved state.
     */
    public ModMixMediaStyle5Detail1Fragment() {
    }

    /**
     * Used when the fragment is opened for a column; sign is stored on the base class field and
     * passed to the login flow later.
     */
    public ModMixMediaStyle5Detail1Fragment(String sign, String id_2, VodBean vodBean) {
        super();
        this.sign = sign;
        this.id_2 = id_2;
        this.mbean = vodBean;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            id_2 = savedInstanceState.getString("id_2");
            mbean = (VodBean) savedInstanceState.getSerializable("mbean");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("id_2", id_2);
        outState.putSerializable("mbean", mbean);
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // The layout is built only once; later calls reuse it so list data and scroll position
        // survive.
        if (mContentView == null) {
            // A menu height is reserved only when the tab bar navigation flag is false;
            // menuActualHeight is preferred, with menuHeight and then 0 as fallbacks.
            boolean isFoot = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/tabar_navi", "0"));
            int menuHeight = 0;
            if (!isFoot) {
                menuHeight = ConfigureUtils.getMultiNum(ConfigureUtils.config_map, "attrs/menuActualHeight",
                        ConfigureUtils.getMultiNum(ConfigureUtils.config_map, "attrs/menuHeight", 0));
            }
            listViewLayout = new ListViewLayout(mContext, null, 0, Util.toDip(menuHeight));
            listViewLayout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data,
                    "attrs/listBackground", "#f0eff4"));
            initHeader();
            listViewLayout.setHeaderView(header);
            // Blocks focus on row children so rows with inner widgets still react as whole rows.
            listViewLayout.getListView().setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            listViewLayout.setAdapter(new ModMixMediaStyle5Detail1Adapter(mContext, module_data));
            // Registers this fragment so the layout's loads, including firstLoad, come back
            // through onLoadMore.
            listViewLayout.setListLoadCall(this);
            listViewLayout.firstLoad();
            return listViewLayout;
        } else {
            // An Android view can have only one parent, so the cached view is detached before it
            // is handed back to be attached again.
            ViewGroup parent = (ViewGroup) mContentView.getParent();
            if (parent != null) {
                parent.removeView(mContentView);
            }
            return mContentView;
        }
    }

    private void initHeader() {
        // Inflated with no parent because ListViewLayout attaches it as the header.
        header = LayoutInflater.from(mContext).inflate(R.layout.mixmedia5_detail1_head_layout, null);
        ImageView mixmedia5_detail1_head_image = (ImageView) header.findViewById(R.id.mixmedia5_detail1_head_image);
        TextView mixmedia5_detail1_head_title = (TextView) header.findViewById(R.id.mixmedia5_detail1_head_title);
        TextView mixmedia5_detail1_head_content = (TextView) header.findViewById(R.id.mixmedia5_detail1_head_content);
        mixmedia5_detail1_head_subscrible = (TextView) header.findViewById(R.id.mixmedia5_detail1_head_subscrible);

        if (mbean.getIndexpic() != null) {// 图片
            ImageLoaderUtil.loadingImg(mContext, mbean.getIndexpic(), mixmedia5_detail1_head_image,
                    R.drawable.default_logo_50, Variable.WIDTH, Util.toDip(180.0F));
        }

        // The four leading spaces indent the first line of the brief.
        Util.setText(mixmedia5_detail1_head_content, "    " + mbean.getBrief());
        Util.setText(mixmedia5_detail1_head_title, mbean.getName());
        is_SubScrible = mbean.getIs_subscrible();
        // Sets the button label from the flag just read, so it matches the bean before any click.
        updateSubscribe();

        mixmedia5_detail1_head_subscrible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no user token the user is sent to log in first; after a successful login
                // the click always subscribes, rather than toggling, and the login listener is
                // unregistered again.
                if (Util.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    LoginUtil.getInstance(mContext).register(mContext);
                    LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {

                        @Override
                        public void onLoginSuccess(Context mContext) {
                            LoginUtil.getInstance(mContext).unregister(mContext);
                            subsrcible();
                        }
                    });
                } else {
                    // With a token the click toggles: subscribed columns are unsubscribed, all
                    // others are subscribed.
                    if ("1".equals(is_SubScrible)) {
                        cancleSubsrible();
                    } else {
                        subsrcible();
                    }
                }
            }
        });
    }

    @Override
    protected boolean isBelowActionBar() {
        return true;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(Util.getString(R.string.detail_title));
        actionBar.setBackView(com.zenbefen.android.factory.compbase.R.drawable.nav_back_selector);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onMenuClick(int type, View v) {
        switch (type) {
            // Only the back button is handled. Other types are ignored.
            case ActionBarView.BACK:
                goBack();
                break;
        }
    }

    @Override
    public void left2Right() {

    }

    @Override
    public void right2Left() {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Keeps the screen capture permission result only the first time; once
        // Variable.CAPTUREINTENT is set, later results are ignored, and the preference records
        // that permission was granted.
        if (requestCode == Variable.REQUEST_MEDIA_PROJECTION) {
            if (resultCode == Activity.RESULT_OK) {
                if (Variable.CAPTUREINTENT == null) {
                    Variable.CAPTUREINTENT = data;
                    Variable.CAPTURERESULT = resultCode;
                    //初始化标示位
                    mSharedPreferenceService.put("screenpermission", true);
                }
            }
        }

    }

    @Override
    public void onLoadMore(DataListView xListView, final boolean isRefresh) {
        final DataListAdapter adapter = xListView.getAdapter();

        if (adapter != null) {
            // A refresh starts at offset 0. Loading more starts after the items shown, 3 a row.
            int offsets = 0;
            if (!isRefresh) {
                // With rows of three, as appended below, a list showing 4 rows asks for offset 12.
                offsets = adapter.getSize() * 3;
            }
            // Refreshes mbean from the server on every page load; the reply arrives asynchronously
            // and only replaces the bean, it does not redraw the header.
            updateData();
            final String url = ConfigureUtils.getUrl(api_data, "vod") + "&count=30" + "&column_id=" + id_2 +
                    "&offset=" + offsets;
            // On a refresh of an empty list, the copy saved under this exact URL is shown at once,
            // before the network reply. A refresh always uses offset 0, so the key stays the same
            // across refreshes.
            if (isRefresh && xListView.getAdapter().isEmpty()) {
                DBListBean dbListBean = (DBListBean) Util.find(fdb, DBListBean.class, url);
                if (dbListBean != null) {
                    ArrayList<VodBean> data = MixMediaJsonParse.getVodList(dbListBean.getData
                            ());
                    adapter.clearData();
                    xListView.showRefreshProgress((int) (60 * Variable.DESITY));
                    xListView.setRefreshTime(dbListBean.getSave_time());
                    // The adapter takes rows of three items each, so flat item lists are split
                    // before appending.
                    adapter.appendData((ArrayList<List>) Util.splitList(data, 3));
                    xListView.showData(false);
                }
            }
            // Skips the network request when the list reports local mode, leaving any cached data
            // on screen.
            if (!xListView.isLocal()) {
                mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
                    @Override
                    public void successResponse(String t) {
                        // On an invalid reply only the refresh state is ended, and loading more is
                        // turned off when nothing is shown; earlier rows are kept.
                        if (!ValidateHelper.isValidData(mActivity, t, false)) {
                            if (isRefresh) {
                                xListView.showData(true);
                                if (xListView.getAdapter().getCount() == 0) {
                                    xListView.setPullLoadEnable(false);
                                }
                            }
                            return;
                        }
                        if (isRefresh) {
                            // Only first-page replies are cached, under the same URL key read
                            // above.
                            Util.save(fdb, DBListBean.class, t, url);
                        }
                        ArrayList<VodBean> data = new ArrayList<>();
                        try {
                            data = MixMediaJsonParse
                                    .getVodList(t);
                        } catch (Exception e) {
                            e.getStackTrace();
                        }
                        // An empty page on a load more means the end of the list and shows a
                        // toast; on a refresh the current rows stay as they are.
                        if (data.size() == 0) {
                            if (!isRefresh) {
                                CustomToast.showToast(mContext, Util.getString(R.string.no_more_data), 0);
                            }
                        } else {
                            if (isRefresh) {
                                adapter.clearData();
                                xListView.updateRefreshTime();
                            }
                            adapter.appendData((ArrayList<List>) Util.splitList(data, 3));
                        }
                        xListView.showData(true);
                        // Loading more stays on only while a page returns at least
                        // Variable.DEFAULT_COUNT items, even though 30 are requested; a shorter
                        // page is taken as the last.
                        xListView.setPullLoadEnable(data.size() < Variable.DEFAULT_COUNT ? false : true);
                    }
                }, new HGLNet.ErrorResponseListener() {
                    @Override
                    public void errorResponse(String error) {
                        // On a network error the loading state ends and the shown rows stay
                        // unchanged.
                        xListView.showData(true);
                    }
                });
            }
        }
    }

    //订阅
    private void subsrcible() {
        progressDialog = MMProgress.showProgress(mContext, "订阅中...", false);
        String subsrible_Url = ConfigureUtils.getUrl(api_data, "create_subscribe");
        StringBuilder sb = new StringBuilder();
        sb.append(subsrible_Url);
        sb.append("&id=" + mbean.getId());
        // An empty name or brief is sent as an ideographic space (U+3000) so the parameter is
        // never blank.
        sb.append("&name=" + ("".equals(mbean.getName()) ? "\u3000" : mbean.getName()));
        sb.append("&brief=" + ("".equals(mbean.getBrief()) ? "\u3000" : mbean.getBrief()));
        sb.append("&content_update_time=" + mbean.getContent_update_time());
        sb.append("&url=" + mbean.getIndexpic());
        sb.append("&mark=mysubscribe");

        mDataRequestUtil.request(sb.toString(), new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (response != null && !"".equals(response)) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        // When ErrorCode equals "0x259" a toast is shown; the code below still
                        // marks the column as subscribed for that reply and for any other reply.
                        if ("0x259".equals(obj.get("ErrorCode"))) {
                            showToast("请勿重复订阅!"); 
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                is_SubScrible = "1";
                updateSubscribe();
                MMProgress.dismissProgress(progressDialog);
                // After the state changes the list jumps to the top, shows 80 dp of refresh
                // progress and reloads from offset 0.
                listViewLayout.getListView().showRefreshProgress((int) (80 * Variable.DESITY));
                listViewLayout.getListView().setSelection(0);
                listViewLayout.onRefresh();
            }

        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // On failure only the dialog is closed; the flag and label keep their previous
                // values.
                MMProgress.dismissProgress(progressDialog);
            }
        });

    }

    //取消订阅
    private void cancleSubsrible() {
        progressDialog = MMProgress.showProgress(mContext, "取消订阅中...", false);
        String cancle_Subsrible_Url = ConfigureUtils.getUrl(api_data, "cancle_subscribe");
        // The cancel request identifies the subscription by the bean's mmid, sent as mdid.
        String parm = "&mdid=" + mbean.getMmid();
        mDataRequestUtil.request(cancle_Subsrible_Url + parm + "&mark=mysubscribe", new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // Any successful reply marks the column as unsubscribed, whatever its body holds.
                is_SubScrible = "0";
                updateSubscribe();
                MMProgress.dismissProgress(progressDialog);
                listViewLayout.getListView().showRefreshProgress((int) (80 * Variable.DESITY));
                listViewLayout.getListView().setSelection(0);
                listViewLayout.onRefresh();
            }

        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                MMProgress.dismissProgress(progressDialog);
            }
        });

    }

    /**
     * The label comes only from is_SubScrible, so each change of the flag must be followed by a
     * call to this method.
     */
    private void updateSubscribe() {
        if ("1".equals(is_SubScrible)) {
            Util.setText(mixmedia5_detail1_head_subscrible, "已订阅");
        } else {
            Util.setText(mixmedia5_detail1_head_subscrible, "订阅");
        }
    }

    /**
     * 更新数据
     */
    private void updateData() {

        // Asks for the column record by id_2 and keeps the first parsed entry. An empty or
        // unparsable reply is caught and leaves the current mbean in place.
        String updateUrl = ConfigureUtils.getUrl(api_data, "column") + "&id=" + id_2;
        mDataRequestUtil.request(updateUrl, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String t) {
                try {
                    mbean = MixMediaJsonParse.getVodList(t).get(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {

            }
        });

    }

}
