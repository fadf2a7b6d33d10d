package com.zenbefen.android.factory.util;

import android.content.Context;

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
        HGLNet.request(url, null, null, ok, err);
    }

    /**
     * Multipart POST of params (File values as file parts), with the upload's progress.
     */
    public void postWithProgress(String url, HGLNet.SuccessResponseListener ok, HGLNet.ErrorResponseListener err,
                                 HGLNet.ProgressResponseListener progress, HashMap<String, Object> params) {
        HGLNet.upload(url, params, ok, err, progress);
    }
}
