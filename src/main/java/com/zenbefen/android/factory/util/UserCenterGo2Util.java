package com.zenbefen.android.factory.util;

import android.content.Context;
import android.os.Bundle;

/**
 * Opens the user centre's menu rows.
 */
public class UserCenterGo2Util {

    /**
     * Opens the row's outlink (a web address, or an inner link such as
     * "inner://usercenter9/ModUserCenterStyle9UploadVideo"), else the module's inner link.
     */
    public static void goBuiltInLink(Context context, String link, String outlink, Bundle extras) {
        Go2Util.goTo(context, link, outlink, "", extras);
    }
}
