package com.zenbefen.android.factory.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.ActionBarView;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.SharedPreferenceService;

import net.tsz.afinal.db.FinalDb;

import java.util.Map;

/**
 * A module page: it takes its sign from the arguments ("sign"), with the module's configuration
 * and API map, and shows the view of getContentView() under the action bar or behind it.
 */
public class BaseSimpleFragment extends Fragment implements ActionBarView.OnMenuClickListener {
    protected Context mContext;
    protected Activity mActivity;
    protected String sign;
    protected Map<String, String> module_data;
    protected Map<String, String> api_data;
    protected FinalDb fdb;
    protected DataRequestUtil mDataRequestUtil;
    protected SharedPreferenceService mSharedPreferenceService;
    protected ActionBarView actionBar;
    protected int index;
    protected View mContentView;

    public BaseSimpleFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        mContext = mActivity;
        Bundle args = getArguments();
        if (args != null && args.getString("sign") != null) {
            sign = args.getString("sign");
        }
        module_data = ConfigureUtils.getModuleData(sign);
        api_data = ConfigureUtils.getApiData(sign);
        fdb = Util.getFinalDb();
        mDataRequestUtil = DataRequestUtil.getInstance(mContext);
        mSharedPreferenceService = SharedPreferenceService.getInstance(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        actionBar = new ActionBarView(mContext);
        actionBar.setOnMenuClickListener(this);
        actionBar.setTitle(ConfigureUtils.getMultiValue(module_data, "title", ""));
        initActionBar();
        mContentView = getContentView(inflater);
        ViewGroup root;
        if (isBelowActionBar()) {
            LinearLayout layout = new LinearLayout(mContext);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.addView(actionBar);
            if (mContentView != null) {
                layout.addView(mContentView, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            }
            root = layout;
        } else {
            root = new FrameLayout(mContext);
            if (mContentView != null) {
                root.addView(mContentView);
            }
            root.addView(actionBar);
        }
        // The page fills the container it is put in, whatever layout that container is.
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    /**
     * The page's view; the subclasses build it.
     */
    protected View getContentView(LayoutInflater inflater) {
        return null;
    }

    protected boolean isBelowActionBar() {
        return false;
    }

    protected void initActionBar() {
    }

    /**
     * Hands a new bundle to the page; its "index" selects the page's tab.
     */
    public void setDynamicBundle(Bundle b) {
        if (b != null && b.containsKey("index")) {
            index = b.getInt("index");
        }
    }

    protected void dynamicChangeTab() {
    }

    @Override
    public void onMenuClick(int type, View v) {
        if (type == ActionBarView.BACK) {
            goBack();
        }
    }

    public void left2Right() {
    }

    public void right2Left() {
    }

    public void goBack() {
        if (mActivity != null) {
            mActivity.onBackPressed();
        }
    }

    public void showToast(int resId, int duration) {
        CustomToast.showToast(mContext, resId, duration);
    }

    public void showToast(String msg) {
        CustomToast.showToast(mContext, msg, 0);
    }
}
