package com.zenbefen.android.factory.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.views.ActionBarView;
import com.zenbefen.android.util.SharedPreferenceService;

/**
 * A screen with the app's action bar above the layout given to setContentView; the bar's back
 * button leaves the screen.
 */
public class BaseSimpleActivity extends BaseActivity implements ActionBarView.OnMenuClickListener {
    protected Activity mActivity;
    protected SharedPreferenceService mSharedPreferenceService;
    protected ActionBarView actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mSharedPreferenceService = SharedPreferenceService.getInstance(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        actionBar = new ActionBarView(this);
        actionBar.setOnMenuClickListener(this);
        actionBar.setBackView(com.zenbefen.android.factory.compbase.R.drawable.nav_back_selector);
        root.addView(actionBar);
        root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        super.setContentView(root);
        initActionBar();
    }

    protected void initActionBar() {
    }

    @Override
    public void onMenuClick(int type, View v) {
        if (type == ActionBarView.BACK) {
            goBack();
        }
    }

    protected void left2Right() {
    }
}
