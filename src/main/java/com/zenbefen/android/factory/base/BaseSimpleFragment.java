/*
 * Gives module pages a shared base. onCreate reads the "sign" argument, loads that sign's module
 * configuration and API map, picks up the database, request and preference helpers, and keeps the
 * status bar height. onCreateView then builds an ActionBarView titled from the module's "title"
 * and places the subclass's content view in one of two ways: in a vertical column under the bar,
 * or in a frame with the bar drawn over it. Subclasses supply the content through getContentView
 * and choose the layout with isBelowActionBar. Permission requests keep their callbacks by request
 * code until the answer arrives.
 */
package com.zenbefen.android.factory.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.ActionBarView;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.SharedPreferenceService;
import com.zenbefen.android.util.rom.PermissionUtil;

import net.tsz.afinal.db.FinalDb;

import java.util.Map;

/**
 * A module page: it takes its sign from the arguments ("sign"), with the module's configuration
 * and API map, and shows the view of getContentView() under the action bar or behind it.
 */
public class BaseSimpleFragment extends Fragment implements ActionBarView.OnMenuClickListener {
    protected Context mContext;
    protected Activity mActivity;
    /**
     * Stays null when the arguments carry no "sign"; getModuleData is still called with it.
     */
    protected String sign;
    protected Map<String, String> module_data;
    protected Map<String, String> api_data;
    protected FinalDb fdb;
    protected DataRequestUtil mDataRequestUtil;
    protected SharedPreferenceService mSharedPreferenceService;
    protected ActionBarView actionBar;
    /**
     * Written only by setDynamicBundle, so it stays 0 until a bundle holding "index" arrives.
     */
    protected int index;
    protected View mContentView;
    /** The status bar's height when the window draws under it (translucent status), else 0. */
    protected int barHeight;
    /**
     * Both stay null until initBaseViews finds them in a content view.
     */
    protected View mRequestLayout;
    protected View mLoadingFailureLayout;
    protected LayoutInflater mLayoutInflater;
    /** The callbacks of permission requests still waiting for the user's answer, by request code. */
    private final SparseArray<PermissionUtil.IPermissionCallBack> permissionCallBacks = new SparseArray<>();

    public BaseSimpleFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // mContext is the activity itself, so every helper below is given an activity context.
        mContext = mActivity;
        Bundle args = getArguments();
        // A missing or null "sign" leaves the field as it was, which is null on a new fragment.
        if (args != null && args.getString("sign") != null) {
            sign = args.getString("sign");
        }
        // Must run after sign is set, because both maps are looked up by it.
        getModuleData();
        fdb = Util.getFinalDb();
        mDataRequestUtil = DataRequestUtil.getInstance(mContext);
        mSharedPreferenceService = SharedPreferenceService.getInstance(mContext);
        // Only a window with FLAG_TRANSLUCENT_STATUS draws under the status bar, so only then is
        // the height kept.
        if ((mActivity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0) {
            int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
            // An id of 0 means the platform has no dimen by that name, and the height is then 0.
            barHeight = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new bar is built on every call, with this fragment taking its menu clicks; a module
        // without "title" gets an empty title.
        actionBar = new ActionBarView(mContext);
        actionBar.setOnMenuClickListener(this);
        actionBar.setTitle(ConfigureUtils.getMultiValue(module_data, "title", ""));
        // Runs after the title is set and before getContentView, so subclasses can change the bar
        // before their content exists.
        initActionBar();
        mLayoutInflater = inflater;
        // May be null; the page then holds only the action bar.
        mContentView = getContentView(inflater);
        ViewGroup root;
        // Under the bar, the content gets height 0 and weight 1, so it takes all the height left
        // below the bar. Otherwise the bar is added after the content in a FrameLayout and is
        // drawn on top of it, where barHeight helps content leave room for the status bar.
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
        // The page fills its container, whatever defaults the container gives.
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    /**
     * The page's view; the subclasses build it.
     */
    protected View getContentView(LayoutInflater inflater) {
        return null;
    }

    /**
     * Reads module_data and api_data again for sign.
     */
    protected void getModuleData() {
        module_data = ConfigureUtils.getModuleData(sign);
        api_data = ConfigureUtils.getApiData(sign);
    }

    /**
     * Takes the loading and failure layouts of content (ids request_layout, loading_failure_layout).
     */
    protected void initBaseViews(View content) {
        mRequestLayout = content.findViewById(R.id.request_layout);
        mLoadingFailureLayout = content.findViewById(R.id.loading_failure_layout);
        // A null lookup result fails instanceof, so a content view without a request layout gets
        // no loading gif.
        if (mRequestLayout instanceof ViewGroup) {
            ConfigureUtils.getLoadingGifView(mContext, (ViewGroup) mRequestLayout);
        }
    }

    public void showProgressView(boolean anim, View content) {
        Util.setVisibility(mLoadingFailureLayout, View.GONE);
        Util.setVisibility(content, View.GONE);
        Util.setVisibility(mRequestLayout, View.VISIBLE);
    }

    protected boolean isBelowActionBar() {
        return false;
    }

    protected void initActionBar() {
    }

    /**
     * The drawable named imageName (a configured nav-bar image), or 0 when there is none.
     */
    protected int getActionBackground(String imageName) {
        // getIdentifier also returns 0 for a configured name that has no drawable in this package.
        return TextUtils.isEmpty(imageName) ? 0 : getResources().getIdentifier(imageName, "drawable", mContext.getPackageName());
    }

    /**
     * Hands a new bundle to the page; its "index" selects the page's tab.
     */
    public void setDynamicBundle(Bundle b) {
        // A null bundle, or one without "index", leaves index unchanged.
        if (b != null && b.containsKey("index")) {
            index = b.getInt("index");
        }
    }

    protected void dynamicChangeTab() {
    }

    @Override
    public void onMenuClick(int type, View v) {
        // Only BACK is handled; other menu types do nothing unless a subclass overrides this.
        if (type == ActionBarView.BACK) {
            goBack();
        }
    }

    public void left2Right() {
    }

    public void right2Left() {
    }

    public void goBack() {
        // mActivity is null before onCreate has run, and the back press is then skipped.
        if (mActivity != null) {
            mActivity.onBackPressed();
        }
    }

    /**
     * Asks for the permissions that are not yet granted, then tells callBack the outcome.
     */
    public void requestPermission(int requestCode, String[] permissions, PermissionUtil.IPermissionCallBack callBack) {
        // When every permission is already granted, the callback fires at once and nothing is
        // stored or requested.
        if (PermissionUtil.hasPermissions(mContext, permissions)) {
            callBack.permissionsGranted();
            return;
        }
        // Stored before asking so the result can find it; a second request with the same code
        // replaces the earlier callback.
        permissionCallBacks.put(requestCode, callBack);
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Taken out of the map so each callback answers once; an unknown code gives null, which is
        // passed on as it is.
        PermissionUtil.IPermissionCallBack callBack = permissionCallBacks.get(requestCode);
        permissionCallBacks.remove(requestCode);
        PermissionUtil.onResult(grantResults, callBack);
    }

    public void showToast(int resId, int duration) {
        CustomToast.showToast(mContext, resId, duration);
    }

    public void showToast(String msg) {
        CustomToast.showToast(mContext, msg, 0);
    }

    public void showToast(String msg, int duration) {
        CustomToast.showToast(mContext, msg, duration);
    }
}
