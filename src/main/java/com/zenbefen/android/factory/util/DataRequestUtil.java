package com.zenbefen.android.factory.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenbefen.android.factory.variable.Variable;

import com.zenbefen.android.util.HGLNet;

/**
 * The screens' way to the content server.
 */
public class DataRequestUtil {
    private static DataRequestUtil instance;

    public static synchronized DataRequestUtil getInstance(Context context) {
        if (instance == null) {
            instance = new DataRequestUtil();
        }
        return instance;
    }

    public void request(String url, HGLNet.SuccessResponseListener ok, HGLNet.ErrorResponseListener err) {
        // Signed in, the request carries the member's access token, by which the server knows him.
        if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN) && !url.contains("access_token=")) {
            url += (url.contains("?") ? "&" : "?") + "access_token=" + Variable.SETTING_USER_TOKEN;
        }
        HGLNet.request(url, null, null, ok, err);
    }
}
