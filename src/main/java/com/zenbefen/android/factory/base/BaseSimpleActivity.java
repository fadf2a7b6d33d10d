package com.zenbefen.android.factory.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.views.ActionBarView;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.SharedPreferenceService;
import com.zenbefen.android.util.rom.PermissionUtil;

/**
 * A screen with the app's action bar above the layout given to setContentView; the bar's back
 * button leaves the screen.
 */
public class BaseSimpleActivity extends BaseActivity implements ActionBarView.OnMenuClickListener {
    protected Activity mActivity;
    protected SharedPreferenceService mSharedPreferenceService;
    protected ActionBarView actionBar;
    protected LayoutInflater mLayoutInflater;
    /** The callbacks of permission requests still waiting for the user's answer, by request code. */
    private final SparseArray<PermissionUtil.IPermissionCallBack> permissionCallBacks = new SparseArray<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mSharedPreferenceService = SharedPreferenceService.getInstance(this);
        mLayoutInflater = getLayoutInflater();
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(newActionBar());
        root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        super.setContentView(root);
        initActionBar();
    }

    /**
     * The layout below the action bar (belowActionBar), or under it with the bar laid over its top.
     */
    public void setContentView(int layoutResID, boolean belowActionBar) {
        View view = getLayoutInflater().inflate(layoutResID, null);
        if (belowActionBar) {
            setContentView(view);
            return;
        }
        FrameLayout root = new FrameLayout(this);
        root.addView(view);
        root.addView(newActionBar());
        super.setContentView(root);
        initActionBar();
    }

    private ActionBarView newActionBar() {
        actionBar = new ActionBarView(this);
        actionBar.setOnMenuClickListener(this);
        actionBar.setBackView(com.zenbefen.android.factory.compbase.R.drawable.nav_back_selector);
        return actionBar;
    }

    protected void initActionBar() {
    }

    /**
     * The action bar's progress line is built in; setProgress shows it and hideProgress hides it.
     */
    protected void initActionBarProgressBar() {
    }

    /**
     * Asks for the permissions that are not yet granted, then tells callBack the outcome.
     */
    public void requestPermission(int requestCode, String[] permissions, PermissionUtil.IPermissionCallBack callBack) {
        if (PermissionUtil.hasPermissions(this, permissions)) {
            callBack.permissionsGranted();
            return;
        }
        permissionCallBacks.put(requestCode, callBack);
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtil.IPermissionCallBack callBack = permissionCallBacks.get(requestCode);
        permissionCallBacks.remove(requestCode);
        PermissionUtil.onResult(grantResults, callBack);
    }

    @Override
    public void onMenuClick(int type, View v) {
        if (type == ActionBarView.BACK) {
            goBack();
        }
    }

    protected void left2Right() {
    }

    /**
     * The events of EventUtil that this screen registered for; the screens override it.
     */
    public void onEventMainThread(EventBean event) {
    }
}
