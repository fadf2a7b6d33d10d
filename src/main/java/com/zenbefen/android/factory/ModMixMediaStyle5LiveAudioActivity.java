/*
 * Opens a live channel by id and, when the channel is audio-only, shows a
 * ModMixMediaStyle5LiveDetailAudioFragment directly in the window's content area, with no layout
 * of its own. The audio flag comes from the launch bundle's "isAudio" entry or, when that is
 * empty, from the first channel in the "channel_detail" response. ConvertUtils reads the flag as a
 * boolean. For a non-audio channel, the activity only switches to sensor orientation and attaches
 * no fragment. On back, the audio fragment is asked to save its preferences after goBack runs.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.MixMediaChannelBean;
import com.zenbefen.android.factory.fragment.ModMixMediaStyle5LiveDetailAudioFragment;
import com.zenbefen.android.factory.interfaces.HomeEvent;
import com.zenbefen.android.factory.modmixmediastyle5.R;
import com.zenbefen.android.factory.parse.MixMediaJsonParse;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.HGLNet;

import java.util.List;

public class ModMixMediaStyle5LiveAudioActivity extends BaseActivity implements HomeEvent {

    /**
     * Read from the launch bundle in onCreate; isAudio is overwritten by the response's audio_only
     * value when it is fetched.
     */
    private String id, isAudio, play;
    private BaseSimpleFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = bundle.getString("id");
        isAudio = bundle.getString("isAudio");
        play = bundle.getString("play");
        getLiveDtailData();
    }


    private void getLiveDtailData() {
        // An empty or null isAudio triggers the network lookup. Any other value, even one that
        // reads as false, goes straight to getDetailFragment.
        if (TextUtils.isEmpty(isAudio)) {
            getChannelDataFromNet();
        } else {
            getDetailFragment();
        }

    }

    private void getChannelDataFromNet() {
        // With id "7", the request adds "&channel_id=7" to the configured channel_detail URL.
        String url = ConfigureUtils.getUrl(api_data, "channel_detail") + "&channel_id=" + id;
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // An empty response or an empty channel list leaves the screen as it is, with no
                // fragment and no failure view.
                if (!Util.isEmpty(response)) {
                    List<MixMediaChannelBean> beans = MixMediaJsonParse.getChannelData(response);
                    if (null != beans && beans.size() > 0) {
                        MixMediaChannelBean bean = beans.get(0);
                        isAudio = bean.getAudio_only();
                        getDetailFragment();
                    }

                }

            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String errorResponse) {
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
                // On error the activity leaves through goBack, which in landscape only rotates to
                // portrait.
                goBack();
            }
        });
    }


    private void getDetailFragment() {
        // Only a value that ConvertUtils reads as true attaches the fragment. The fragment gets id
        // through its constructor and the launch bundle as arguments.
        if (ConvertUtils.toBoolean(isAudio)) {
            mFragment = new ModMixMediaStyle5LiveDetailAudioFragment(id);
            mFragment.setArguments(bundle);
            gotoChild(null);
        } else {
            ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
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
        // android.R.id.content is the target because this activity never calls setContentView.
        ft.replace(android.R.id.content, mFragment);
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
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.goBack();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            // Back is always consumed. saveSharePre runs after goBack and only when the hosted
            // fragment is the audio one; mFragment stays null for non-audio channels.
            if(mFragment!=null&&mFragment instanceof ModMixMediaStyle5LiveDetailAudioFragment){
                ((ModMixMediaStyle5LiveDetailAudioFragment)mFragment).saveSharePre();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
