package com.zenbefen.android.factory.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenbefen.android.factory.variable.Variable;

import com.zenbefen.android.util.HGLNet;

import java.util.HashMap;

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
        HGLNet.request(withToken(url), null, null, ok, err);
    }

    /**
     * Signed in, a request carries the member's access token, by which the server knows him.
     */
    private static String withToken(String url) {
        if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN) && !url.contains("access_token=")) {
            url += (url.contains("?") ? "&" : "?") + "access_token=" + Variable.SETTING_USER_TOKEN;
        }
        return url;
    }

    /**
     * Multipart POST of params (File values as file parts), with the upload's progress.
     */
    public void postWithProgress(String url, HGLNet.SuccessResponseListener ok, HGLNet.ErrorResponseListener err,
                                 HGLNet.ProgressResponseListener progress, HashMap<String, Object> params) {
        HGLNet.upload(withToken(url), params, ok, err, progress);
    }
}
