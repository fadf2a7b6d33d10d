package com.zenbefen.android.library.baidumap.bean;

import com.baidu.location.BDLocation;

/**
 * The outcome of LocationUtil.getLocation, on the main thread.
 */
public interface CurrentLocationListener {
    void onReceiveLocationSuccess(BDLocation location);

    void onReceiveLocationFail();
}
