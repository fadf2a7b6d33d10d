package com.zenbefen.android.factory.interfaces;

import com.zenbefen.android.factory.bean.VideoRateBean;
import com.zenbefen.android.factory.player.bean.PlayBean;

import java.util.ArrayList;

/**
 * A playing page of the mixed-media module: what plays now, and the stream to play.
 */
public interface MixMediaListener {
    void setProgramText(String channel_name, String name);

    void loadVideoHandler(String url, ArrayList<VideoRateBean> channel_stream);

    void loadVideoHandler(PlayBean playBean, ArrayList<VideoRateBean> channel_stream);
}
