/*
 * Shows a single VOD item. On create and on each new intent, it reads an "id" from the bundle,
 * requests the "column" API for it, takes the first parsed VodBean and hosts a
 * ModMixMediaStyle5VodDetailVideoFragment for that bean inside root_view. bean and id_2 are shared
 * between the network callback and getDetailFragment, so the fragment is built only after a
 * response arrives. Swipe events are passed on to the hosted fragment. Back first returns a
 * landscape screen to portrait before leaving.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.fragment.ModMixMediaStyle5VodDetailVideoFragment;
import com.zenbefen.android.factory.interfaces.HomeEvent;
import com.zenbefen.android.factory.modmixmediastyle5.R;
import com.zenbefen.android.factory.parse.MixMediaJsonParse;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;

public class ModMixMediaStyle5Detail2Activity extends BaseActivity implements HomeEvent {
    private BaseSimpleFragment mFragment;
    private RelativeLayout root_view;
    /**
     * Stays null until a response yields at least one item; getDetailFragment treats null as a
     * load failure.
     */
    private VodBean bean;
    private String id_2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mixmedia5_vod_detail_layout);
        root_view = (RelativeLayout) findViewById(R.id.root_view);
        initBaseViews();
        loadVodData();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is stored before getModuleData runs. bean is then cleared, so if the
        // reload yields no item, getDetailFragment shows the failure view instead of the previous
        // item.
        setIntent(intent);
        getModuleData();
        bean = null;
        // The reload runs 100 ms later on the handler returned by Util.getHandler.
        Util.getHandler(mContext).postDelayed(new Runnable() {
            @Override
            public void run() {
                loadVodData();
            }
        }, 100);
    }

    private void loadVodData() {
        id_2 = bundle.getString("id");
        // With id "42", the request goes to the configured column URL followed by "&id=42".
        String url = ConfigureUtils.getUrl(api_data, "column") + "&id=" + id_2;
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (!ValidateHelper.isValidData(mContext, response)) {
                    showLoadingFailureContainer(false, root_view);
                } else {
                    // A parse exception is only logged. bean then keeps its earlier value, which
                    // is null on the first load and after onNewIntent, so the failure view is
                    // shown.
                    try {
                        ArrayList<VodBean> beans = MixMediaJsonParse.getVodList(response);
                        if (null != beans && beans.size() > 0) {
                            bean = beans.get(0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    getDetailFragment();
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String errorResponse) {
                // The toast appears only when a connection exists; without one, only the failure
                // view is shown. Tapping that view shows progress and repeats the same request.
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
                showLoadingFailureContainer(false, root_view);
                mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showProgressView(false, root_view);
                        loadVodData();
                    }
                });
            }
        });
    }

    private void getDetailFragment() {
        if (null == bean) {
            showLoadingFailureContainer(false, root_view);
        } else {
            showContentView(false, root_view);

            // The activity's bundle is also attached as arguments, so the fragment gets sign, id
            // and bean through the constructor and the rest of the launch data through
            // getArguments.
            mFragment = new ModMixMediaStyle5VodDetailVideoFragment(sign, id_2, bean);

            mFragment.setArguments(bundle);
            gotoChild(null);
        }
    }

    @Override
    public void toHome() {
        goBack();
    }

    @Override
    public void gotoChild(Bundle bundle) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.root_view, mFragment);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void rightClick() {

    }

    @Override
    public boolean isMenuOpen() {
        return false;
    }

    @Override
    public void left2Right() {
        if (mFragment != null) {
            mFragment.left2Right();
        }
    }

    @Override
    public void right2Left() {
        if (mFragment != null) {
            mFragment.right2Left();
        }
    }

    @Override
    public void goBack() {
        // In landscape the first back only requests portrait; a later back in portrait calls the
        // base goBack.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.goBack();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here, so it always passes through the orientation check in
        // goBack.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
