/*
 * Builds a settings screen for font size, night mode, notifications, cache, intro, rating and
 * about pages, and logout. onCreate reads one intent flag, inflates the layout, binds the widgets
 * in assignViews and then calls initView. initView needs those widgets already bound. It hands
 * them to one UserSettingUtil that fills in their state, and setListener sends each click to that
 * same helper. onResume shows the quit row only while Variable.SETTING_USER_TOKEN is non-empty,
 * and the logout callback re-runs that check before the screen closes.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modusercenterstyle9.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.UserSettingUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ViewBackGroundUtil;
import com.zenbefen.android.factory.variable.Variable;

public class ModUserCenterStyle9SettingActivity extends BaseSimpleActivity {

    public static final String IS_FROM_MINEFORWX = "IS_FROM_MINEFORWX";
    private LinearLayout setting_font_ll;
    private RadioGroup font_radiogroup;
    private RadioButton font_small_rb, font_normal_rb, font_big_rb;
    private CheckBox setting_neight, setting_notify;
    private LinearLayout setting_clear_cache_ll;
    private TextView setting_clear_cache_size;
    private LinearLayout setting_introduce, setting_support;
    private TextView setting_current_version;
    private LinearLayout setting_about_ll;
    private TextView setting_quit;
    /**
     * Set from the launching intent's IS_FROM_MINEFORWX extra and false when the intent has none.
     */
    private boolean isFromWx = false;

    private UserSettingUtil settingUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the window's own background drawable, so only the layout's background is drawn
        // behind the content.
        getWindow().setBackgroundDrawable(null);
        // Guards against a null intent, which leaves isFromWx at its default of false.
        if (getIntent() != null)
            isFromWx = getIntent().getBooleanExtra(IS_FROM_MINEFORWX, false);
        setContentView(R.layout.usercenter9_setting_activity);
        assignViews();
        initView();
    }

    private void assignViews() {
        setting_font_ll = (LinearLayout) findViewById(R.id.setting_font_ll);
        font_radiogroup = (RadioGroup) findViewById(R.id.font_radiogroup);
        font_small_rb = (RadioButton) findViewById(R.id.font_small_rb);
        font_normal_rb = (RadioButton) findViewById(R.id.font_normal_rb);
        font_big_rb = (RadioButton) findViewById(R.id.font_big_rb);
        setting_neight = (CheckBox) findViewById(R.id.setting_neight);
        setting_notify = (CheckBox) findViewById(R.id.setting_notify);
        setting_clear_cache_ll = (LinearLayout) findViewById(R.id.setting_clear_cache_ll);
        setting_clear_cache_size = (TextView) findViewById(R.id.setting_clear_cache_size);
        setting_introduce = (LinearLayout) findViewById(R.id.setting_introduce);
        setting_support = (LinearLayout) findViewById(R.id.setting_support);
        setting_current_version = (TextView) findViewById(R.id.setting_current_version);
        setting_about_ll = (LinearLayout) findViewById(R.id.setting_about_ll);
        setting_quit = (TextView) findViewById(R.id.setting_quit);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();

        actionBar.setTitle("设置");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rechecked on every resume, so a login or logout that happened while this screen was
        // hidden updates the quit row's visibility when it returns.
        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            Util.setVisibility(setting_quit, View.GONE);
        } else {
            Util.setVisibility(setting_quit, View.VISIBLE);
        }
    }

    private void initView() {
        setting_quit.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(8, -1287568, 0, -1287568));
        // Every click handler in setListener calls this helper, so setListener must run after this
        // assignment, as it does at the end of initView.
        settingUtil = new UserSettingUtil(mContext, fdb, mSharedPreferenceService, sign);
        settingUtil.getCacheSize(setting_clear_cache_size);
        // No listener of its own: the font choice is only saved.
        settingUtil.setNewsDetailFont(font_radiogroup, null);
        settingUtil.setNewsDetailNeight(setting_neight);
        // Starts from the global flag, and later taps go through setPushSwitcher2 with the
        // checkbox itself.
        setting_notify.setChecked(Variable.IS_RECEIVE_NOTIFY);
        setting_current_version.setText(" V " + Util.getVersionName(mContext));
        setListener();
    }

    private void setListener() {
        setting_introduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The target screen comes from Go2Util.join of sign and "About", and its page URL
                // is read from the api_map configuration under the given key.
                bundle.putString("ABOUT_TYPE", "4");
                bundle.putString("url", ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/about_kan"));
                Go2Util.goTo(mContext, Go2Util.join(sign, "About", null), "", "", bundle);
            }
        });

        setting_quit.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                settingUtil.goLoginOut(new UserSettingUtil.LoginOutExtraActionListener() {
                    @Override
                    public void loginOutExtraAction() {
                        // Calling onResume directly re-runs the token check, which hides the quit
                        // row before finish closes the activity.
                        onResume();
                        finish();
                    }
                });
            }
        });
        setting_notify.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                settingUtil.setPushSwitcher2(setting_notify);
            }
        });

        setting_clear_cache_ll.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                settingUtil.clearCacheSize(setting_clear_cache_size);
            }
        });

        setting_about_ll.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                settingUtil.goAboutUs();
            }
        });
        setting_support.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                settingUtil.goScoreAction();
            }
        });
    }

}
