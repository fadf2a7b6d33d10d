package com.zenbefen.android.factory.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.Formatter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.SharedPreferenceService;

import net.tsz.afinal.db.FinalDb;

import java.io.File;

/**
 * The user's settings: news detail font size and night mode, push on or off (kept in preferences;
 * the push service itself is outside this program), the app's cache, rating, about, log-out and
 * the profile page.
 */
public class UserSettingUtil {
    public static final String NEWS_DETAIL_FONT = "news_detail_font";
    public static final String NEWS_DETAIL_NIGHT = "news_detail_night";
    public static final String RECEIVE_NOTIFY = "is_receive_notify";
    /** The font sizes, in the order of the font radio group's buttons. */
    private static final String[] FONTS = {"small", "normal", "big"};

    public interface LoginOutExtraActionListener {
        void loginOutExtraAction();
    }

    private final Context mContext;
    private final SharedPreferenceService mSharedPreferenceService;
    private final String sign;

    public UserSettingUtil(Context context, FinalDb fdb, SharedPreferenceService sharedPreferenceService, String sign) {
        this.mContext = context;
        this.mSharedPreferenceService = sharedPreferenceService;
        this.sign = sign;
    }

    public void getCacheSize(TextView textView) {
        textView.setText(Formatter.formatFileSize(mContext, size(mContext.getCacheDir())));
    }

    public void clearCacheSize(TextView textView) {
        File[] files = mContext.getCacheDir().listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            delete(files[i]);
        }
        getCacheSize(textView);
    }

    private static long size(File file) {
        File[] files = file.listFiles();
        long size = files == null ? file.length() : 0;
        for (int i = 0; files != null && i < files.length; i++) {
            size += size(files[i]);
        }
        return size;
    }

    private static void delete(File file) {
        File[] files = file.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            delete(files[i]);
        }
        file.delete();
    }

    /**
     * Checks the saved news detail font size in group (small, normal, big) and saves a new choice.
     */
    public void setNewsDetailFont(final RadioGroup group, final RadioGroup.OnCheckedChangeListener listener) {
        String font = mSharedPreferenceService.get(NEWS_DETAIL_FONT, FONTS[1]);
        for (int i = 0; i < FONTS.length && i < group.getChildCount(); i++) {
            if (FONTS[i].equals(font)) {
                ((RadioButton) group.getChildAt(i)).setChecked(true);
            }
        }
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                int index = group.indexOfChild(group.findViewById(checkedId));
                if (index >= 0 && index < FONTS.length) {
                    mSharedPreferenceService.put(NEWS_DETAIL_FONT, FONTS[index]);
                }
            }
        });
    }

    public void setNewsDetailNeight(CheckBox checkBox) {
        checkBox.setChecked(mSharedPreferenceService.get(NEWS_DETAIL_NIGHT, false));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mSharedPreferenceService.put(NEWS_DETAIL_NIGHT, isChecked);
            }
        });
    }

    /**
     * Push on or off as checkBox now shows.
     */
    public void setPushSwitcher2(CheckBox checkBox) {
        Variable.IS_RECEIVE_NOTIFY = checkBox.isChecked();
        mSharedPreferenceService.put(RECEIVE_NOTIFY, Variable.IS_RECEIVE_NOTIFY);
    }

    public void goAboutUs() {
        Go2Util.goTo(mContext, Go2Util.join(sign, "About", null), "", "", null);
    }

    /**
     * The app's page in the store, to rate it.
     */
    public void goScoreAction() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mContext.getPackageName()));
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            CustomToast.showToast(mContext, mContext.getString(R.string.page_not_available), 0);
        }
    }

    /**
     * Signs the member out (the sign-in stand-in keeps the member in Variable only).
     */
    public void goLoginOut(LoginOutExtraActionListener listener) {
        Variable.SETTING_USER_ID = "";
        Variable.SETTING_USER_TOKEN = "";
        Variable.SETTING_USER_NAME = "";
        Variable.SETTING_USER_AVATAR = "";
        Variable.SETTING_USER_MOBILE = "";
        listener.loginOutExtraAction();
    }

    /**
     * The profile page of the sign-in service, which this program does not hold.
     */
    public void goUpdateInfoNew(UserBean bean, String type) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean);
        bundle.putString("type", type);
        Go2Util.goTo(mContext, Go2Util.join(sign, "UpdateUserInfo", null), "", "", bundle);
    }
}
