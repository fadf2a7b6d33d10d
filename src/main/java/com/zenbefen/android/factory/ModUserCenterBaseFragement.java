/*
 * Base class for user-centre pages: subclasses supply initViews, setUserData and setOnResume.
 * getContentView creates settingUtil before calling initViews, and returns the mContentView that
 * initViews is expected to fill. On every resume, the profile request is sent only when a token is
 * present, and setOnResume runs right after the request is sent. So setOnResume sees the dataBean
 * left by the previous fetch, or null, not the profile being fetched. A valid reply sets dataBean
 * first and then passes the same bean to setUserData.
 */
package com.zenbefen.android.factory;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.UserSettingUtil;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.HGLNet;

import org.json.JSONObject;

import static com.zenbefen.android.factory.util.json.JsonUtil.parseJsonBykey;

/**
 * A user-centre page: the subclass builds its view in initViews; each time the page resumes the
 * signed-in member's profile ("my_get_user") is fetched into dataBean and setUserData, and
 * setOnResume runs. dataBean is null while no member is signed in.
 */
public abstract class ModUserCenterBaseFragement extends BaseSimpleFragment {
    protected UserBean dataBean;
    protected UserSettingUtil settingUtil;

    abstract void initViews(LayoutInflater inflater);

    abstract void setUserData(UserBean bean);

    abstract void setOnResume();

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // settingUtil is made before initViews so that the views built there can already use it.
        settingUtil = new UserSettingUtil(mContext, fdb, mSharedPreferenceService, sign);
        initViews(inflater);
        return mContentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        getUserInfo();
        // This runs as soon as the request is sent, before any reply has arrived.
        setOnResume();
    }

    private void getUserInfo() {
        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            // Signing out clears the profile, and setUserData is not called.
            dataBean = null;
            return;
        }
        mDataRequestUtil.request(ConfigureUtils.getUrl(api_data, "my_get_user", null), new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // An invalid reply leaves dataBean and the views as they were.
                if (!ValidateHelper.isValidData(mContext, response, false)) {
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(response);
                    UserBean bean = new UserBean();
                    bean.setType(parseJsonBykey(obj, "type"));
                    bean.setNick_name(parseJsonBykey(obj, "nick_name"));
                    bean.setMobile(parseJsonBykey(obj, "mobile"));
                    bean.setAvatar(parseJsonBykey(obj, "avatar"));
                    // dataBean is set before setUserData, so the subclass and later code see the
                    // same bean; malformed JSON lands in the catch and leaves both unchanged.
                    dataBean = bean;
                    setUserData(bean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, null);
    }
}
