package com.zenbefen.android.factory.adapter;

import android.content.Context;

import java.util.Map;

/**
 * List adapter for channel boards: the rows of the host boards (logo, title, brief, follower and
 * post counts), which open the board or its outlink.
 */
public class Community2ChannelAdapter extends Community2HostAdapter {

    public Community2ChannelAdapter(Context context, String uniqueid, Map<String, String> module_data) {
        super(context, uniqueid, module_data);
    }
}
