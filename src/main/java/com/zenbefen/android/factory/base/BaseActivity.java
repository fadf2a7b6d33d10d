/*
 * Base screen: onCreate sets the context, the database and the request util, then reads the module
 * data from the intent. initBaseViews looks up the compbase loading and failure layouts in the
 * layout already set, so it must follow setContentView. showContentView, showProgressView and
 * showLoadingFailureContainer each make one of the loading view, the failure view and the content
 * visible, and hide the other two. The back key and goBack share one path, so a subclass that
 * overrides goBack changes both.
 */
package com.zenbefen.android.factory.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.util.CustomToast;

import net.tsz.afinal.db.FinalDb;

import java.util.Map;

/**
 * A screen opened by name: bundle holds the intent's extras (never null), with the module's sign,
 * configuration and API map. Its layout may hold the compbase loading and failure layouts.
 */
public class BaseActivity extends FragmentActivity {
    protected Context mContext;
    protected Bundle bundle;
    protected String sign;
    protected Map<String, String> module_data;
    protected Map<String, String> api_data;
    protected FinalDb fdb;
    protected DataRequestUtil mDataRequestUtil;
    protected LinearLayout mRequestLayout;
    protected LinearLayout mLoadingFailureLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        fdb = Util.getFinalDb();
        mDataRequestUtil = DataRequestUtil.getInstance(this);
        // The module data is read last, after the database and the request util are ready.
        getModuleData();
    }

    /**
     * Reads bundle, sign, module_data and api_data again from the current intent.
     */
    protected void getModuleData() {
        bundle = getIntent().getExtras();
        if (bundle == null) {
            // An intent with no extras gets an empty bundle, so getString returns null here
            // instead of failing.
            bundle = new Bundle();
        }
        sign = bundle.getString("sign");
        // sign may be null when the intent did not carry one.
        module_data = ConfigureUtils.getModuleData(sign);
        api_data = ConfigureUtils.getApiData(sign);
    }

    public void initBaseViews() {
        // The views are looked up in the layout already set, so this must be called after
        // setContentView.
        mRequestLayout = (LinearLayout) findViewById(com.zenbefen.android.factory.compbase.R.id.request_layout);
        mLoadingFailureLayout = (LinearLayout) findViewById(com.zenbefen.android.factory.compbase.R.id.loading_failure_layout);
        ConfigureUtils.getLoadingGifView(mContext, mRequestLayout);
    }

    public void showContentView(boolean anim, View content) {
        Util.setVisibility(mRequestLayout, View.GONE);
        Util.setVisibility(mLoadingFailureLayout, View.GONE);
        Util.setVisibility(content, View.VISIBLE);
    }

    public void showProgressView(boolean anim, View content) {
        Util.setVisibility(mLoadingFailureLayout, View.GONE);
        Util.setVisibility(content, View.GONE);
        Util.setVisibility(mRequestLayout, View.VISIBLE);
    }

    public void showLoadingFailureContainer(boolean anim, View content) {
        Util.setVisibility(mRequestLayout, View.GONE);
        Util.setVisibility(content, View.GONE);
        Util.setVisibility(mLoadingFailureLayout, View.VISIBLE);
    }

    public void goBack() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Routing the back key through goBack means one override covers both the back key and the
        // back buttons.
        goBack();
    }

    public void showToast(int resId, int duration) {
        CustomToast.showToast(mContext, resId, duration);
    }

    public void showToast(String msg, int duration) {
        CustomToast.showToast(mContext, msg, duration);
    }
}
