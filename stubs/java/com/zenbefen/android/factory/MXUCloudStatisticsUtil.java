/*
 * Stand-in for the vendor's cloud statistics client, which CloudStatisticsUtil loads by this name.
 * The vendor's statistics server can't be had: this client posts each event, as the form field
 * "event", to its URL on the content server (a path is taken from the configured base_url when
 * the event is sent). The client holds only its URL; connect and disconnect, which
 * CloudStatisticsUtil calls by name, have no connection to open.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.net.Uri;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.util.HGLNet;

import java.nio.charset.StandardCharsets;

public class MXUCloudStatisticsUtil {
    private final String url;

    private MXUCloudStatisticsUtil(String url) {
        this.url = url;
    }

    public static MXUCloudStatisticsUtil getInstance(Context context, String url) {
        return new MXUCloudStatisticsUtil(url);
    }

    public void connect() {
    }

    public void disconnect() {
    }

    public void sendEvent(String event) {
        String to = url.startsWith("http") ? url : ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "base_url", "") + url;
        HGLNet.request(to, ("event=" + Uri.encode(event)).getBytes(StandardCharsets.UTF_8),
                "application/x-www-form-urlencoded", null, null);
    }
}
