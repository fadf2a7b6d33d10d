package com.zenbefen.android.factory.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Opens the user centre's menu rows.
 */
public class UserCenterGo2Util {

    /**
     * An outlink that is a plain screen name (such as "ModUserCenterStyle9UploadVideo") is one of
     * the user centre's own screens, opened for the sign in extras; any other outlink, or else the
     * module's inner link, opens through Go2Util.
     */
    public static void goBuiltInLink(Context context, String link, String outlink, Bundle extras) {
        if (!TextUtils.isEmpty(outlink) && outlink.matches("\\w+")) {
            Go2Util.startDetailActivity(context, extras.getString("sign"), outlink, null, extras);
        } else {
            Go2Util.goTo(context, link, outlink, "", extras);
        }
    }
}
