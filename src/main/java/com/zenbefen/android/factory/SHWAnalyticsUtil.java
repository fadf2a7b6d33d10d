/*
 * Wraps the SHWAnalytics SDK. initSWH binds the SDK to the application instance with a fixed log
 * server and SDK logging on. recordEvent sends a named event either bare or with properties taken
 * from a Bundle, plus the user id, the device IP and the app's organization and application id.
 * Those two ids are read from configuration on the first event that has a Bundle and are cached in
 * Variable for later calls.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.DeviceUtils;
import com.zenbefen.android.util.LogUtil;
import com.shuwen.analytics.SHWAnalytics;
import com.shuwen.analytics.SHWAnalyticsConfig;

public class SHWAnalyticsUtil {
    private static final String tag = "SHWSink";

    /**
     * 初始化新华埋点
     */
    public static void initSWH() {
        SHWAnalyticsConfig config = new SHWAnalyticsConfig.Builder()
                .logServer("dot.wts.xinwen.cn")
                .printLog(true)
                .build();
        SHWAnalytics.init(BaseApplication.getInstance(), config);
        LogUtil.i("devlog", "初始化新华埋点");
    }

    /**
     * 记录埋点事件
     */
    public static void recordEvent(Bundle bundle, String customKey) {
        // A null bundle sends the event with no properties.
        if (bundle == null) {
            SHWAnalytics.recordEvent(customKey, true);
            LogUtil.i("devlog", "无参数埋点=" + customKey);
        } else {
            try {
                ArrayMap<String, String> properties = new ArrayMap<>();
                // userid is added only when a user id is set. ip is always added, and targetID is
                // added from the id key even when that key is absent and its value is null.
                if (!TextUtils.isEmpty(Variable.SETTING_USER_ID)) {
                    properties.put("userid", Variable.SETTING_USER_ID);
                }
                properties.put("ip", DeviceUtils.getPhoneIP(BaseApplication.getInstance()));
                properties.put("targetID", bundle.getString("id"));
                if (!TextUtils.isEmpty(bundle.getString("url"))) {
                    properties.put("url", bundle.getString("url"));
                }
                if (!TextUtils.isEmpty(bundle.getString("content"))) {
                    properties.put("comment", bundle.getString("content"));
                }
                // The cache check looks at the organization alone, so once it is non-empty the
                // configuration is not read again, even if the application id came back empty.
                if(TextUtils.isEmpty(Variable.SHW_ORGANIZATION)){
                    Variable.SHW_APPLICATIONID = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "thirdparty/CompSHWAnalytics/appKey_android", "");
                    Variable.SHW_ORGANIZATION = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "thirdparty/CompSHWAnalytics/organization", "");
                }
                properties.put("organization",Variable.SHW_ORGANIZATION);
                properties.put("applicationID",Variable.SHW_APPLICATIONID);
                SHWAnalytics.recordEvent(customKey, properties, true);
                StringBuilder builder = new StringBuilder();
                builder.append("新华埋点：").append(customKey).append("\n targetID=")
                        .append(bundle.getString("id")).append("\n url=")
                        .append(bundle.getString("url")).append("\n comment=")
                        .append(bundle.getString("content"));
                LogUtil.i("devlog", builder.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
