/*
 * Keeps the running application in a static field for getInstance, and loads the configuration
 * first. After that it fills the global Variable fields from the configuration maps, the version
 * name and the saved preferences.
 */
package com.zenbefen.android.factory.base;

import android.app.Application;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ScreenUtil;
import com.zenbefen.android.factory.util.UserSettingUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.SharedPreferenceService;

public class BaseApplication extends Application {
    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The configuration is initialised before the reads below, since they come from api_map
        // and config_map.
        ConfigureUtils.init(this);
        ScreenUtil.initScreenProperties(this);
        Variable.APP_VERSION_NAME = Util.getVersionName(this);
        Variable.CLOUDSTATISTICURL = ConfigureUtils.getMultiValue(ConfigureUtils.api_map, "statistics/cloud", "");
        Variable.CITY_NAME = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/cityName", "");
        // When no preference has been saved, notifications default to on.
        Variable.IS_RECEIVE_NOTIFY = SharedPreferenceService.getInstance(this).get(UserSettingUtil.RECEIVE_NOTIFY, true);
    }
}
