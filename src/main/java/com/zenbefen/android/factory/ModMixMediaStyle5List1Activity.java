/*
 * Shows a ModMixMediaStyle5List1Fragment filling root_view of the detail layout and hands it the
 * activity's bundle as arguments. The activity makes no request itself: onCreate and each
 * onNewIntent build a fresh fragment and swap it in through gotoChild. Back first brings a
 * landscape screen to portrait, and the swipe callbacks do nothing.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.fragment.ModMixMediaStyle5List1Fragment;
import com.zenbefen.android.factory.interfaces.HomeEvent;
import com.zenbefen.android.factory.util.ConfigureUtils;

public class ModMixMediaStyle5List1Activity extends BaseActivity implements HomeEvent {


    private static final String TAG = "ModMixMediaStyle5List1";
    private RelativeLayout root_view;
    private BaseSimpleFragment mFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and ids come from the modmixmediastyle5 R class, while the loading views in
        // initBaseViews come from the compbase R class.
        setContentView(com.zenbefen.android.factory.modmixmediastyle5.R.layout.mixmedia5_vod_detail_layout);
        root_view = (RelativeLayout) findViewById(com.zenbefen.android.factory.modmixmediastyle5.R.id.root_view);
        initBaseViews();
        getDetailFragment();

    }


    @Override
    public void initBaseViews() {
        mRequestLayout = (LinearLayout) findViewById(com.zenbefen.android.factory.compbase.R.id.request_layout);
        mLoadingFailureLayout = (LinearLayout) findViewById(com.zenbefen.android.factory.compbase.R.id.loading_failure_layout);
        ConfigureUtils.getLoadingGifView(mContext,mRequestLayout);

    }


    private void getDetailFragment() {
        // Switches root_view to its content state before the fragment is attached.
        showContentView(false, root_view);
        mFragment = new ModMixMediaStyle5List1Fragment();
        mFragment.setArguments(bundle);
        gotoChild(null);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent is stored and module data is reloaded before a new fragment replaces the
        // old one, so the fragment gets whatever bundle is in place at that point.
        setIntent(intent);
        getModuleData();
        getDetailFragment();
    }

    @Override
    public void toHome() {
        goBack();
    }

    @Override
    public void gotoChild(Bundle bundle) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(com.zenbefen.android.factory.modmixmediastyle5.R.id.root_view, mFragment);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void rightClick() {

    }

    @Override
    public void left2Right() {

    }

    @Override
    public void right2Left() {

    }

    @Override
    public void goBack() {
        // In landscape the call only requests portrait; the base goBack runs only from portrait.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.goBack();
        }
    }



    @Override
    public boolean isMenuOpen() {
        return false;
    }
}
