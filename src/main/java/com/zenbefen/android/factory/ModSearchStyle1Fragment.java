/*
 * Runs a search screen with its own top bar, swapping one container between a history fragment and
 * a result fragment. Both child fragments are created once and cached, then reused on later
 * switches. Typing, the keyboard's search action, the right-hand button and taps from the history
 * fragment all lead to goSearchList. goSearchList stores the keyword in the local database,
 * switches to the result fragment and starts the search there. The history fragment gets this
 * fragment in its constructor and calls back into it to search or delete entries. The result
 * fragment calls back through onSearchContentListener to return to history with the keyboard
 * raised.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.SearchHistoryBean;
import com.zenbefen.android.factory.fragment.SearchHistoryFragment;
import com.zenbefen.android.factory.fragment.SearchResultFragment;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modsearchstyle1.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.utils.SearchUtil;
import com.zenbefen.android.factory.views.listener.OnSearchContentListener;
import com.zenbefen.android.util.ResourceUtils;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ModSearchStyle1Fragment extends BaseSimpleFragment {
    private RelativeLayout mContentView;
    /**
     * Holds this fragment for the anonymous listeners and is handed to the history fragment so it
     * can call goSearchList and deleteFormHistory.
     */
    private ModSearchStyle1Fragment mSearchFragment = null;
    private EditText search_edittext;
    private TextView search_cancle;
    private ImageView search_clear;
    private RelativeLayout search_top;
    private SearchHistoryFragment mSearchHistoryFragment = null;
    private SearchResultFragment mSearchResultFragment = null;
    /**
     * Stays true until the first history display, so that display appears without a slide
     * animation.
     */
    private boolean isFirst = true;
    private String searchHint;
    /**
     * Caches the child fragments under the keys "0" for history and "1" for results, so each is
     * built only once.
     */
    private HashMap<String, Fragment> fmap = new HashMap<String, Fragment>();
    /**
     * 0 means history is showing and 1 means results are showing; olderIndex keeps the last value
     * that was actually displayed.
     */
    private int keyIndex = 0;
    private RelativeLayout search_fragment_layout;

    private boolean isHistory;
    protected String search_default_text;

    /**
     * Starts at -1 so the very first showHistory call always performs a switch.
     */
    private int olderIndex = -1;
    private ImageView robotIv;
    private boolean showRobot;

    /**
     * Used by the result fragment to send the user back to history with the keyboard open.
     */
    private OnSearchContentListener onSearchContentListener = new OnSearchContentListener() {
        @Override
        public void setOnSearchContentListener() {
            showHistory(true);
            SearchUtil.showSoftInput(mContext, search_edittext);
        }
    };

    @Override
    protected View getContentView(LayoutInflater inflater) {
        mSearchFragment = this;
        mContentView = (RelativeLayout) inflater.inflate(R.layout.search1_main_layout, null);
        mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
        actionBar.setHide_actionBar(true);
        actionBar.setVisibility(View.GONE);
        initView();
        setListener();
        // History is shown before any preset search. goSearchList then creates the result fragment
        // through showHistory(false) before it calls startSearch on it.
        showHistory(true);
        if (getArguments() != null) {
            String search_text = getArguments().getString("search_text");

            if (!TextUtils.isEmpty(search_text)) {
                goSearchList(search_text);
            }
            // When a hint is supplied, the button shows the search label instead of the default
            // label. Tapping it with an empty field then searches the hint itself.
            searchHint = getArguments().getString("searchHint");
            if (!TextUtils.isEmpty(searchHint)) {
                search_edittext.setHint(searchHint);
                search_cancle.setText(R.string.search_search);
            }
        }
        return mContentView;
    }

    private void initView() {
        search_edittext = (EditText) mContentView.findViewById(R.id.search_edittext);
        search_cancle = (TextView) mContentView.findViewById(R.id.search_cancle);
        search_clear = (ImageView) mContentView.findViewById(R.id.search_clear);
        search_fragment_layout = (RelativeLayout) mContentView.findViewById(R.id.search_fragment_layout);
        search_cancle.setTextColor(ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#448aff"));
        showRobot = !TextUtils.isEmpty(ConfigureUtils.getMultiValue(module_data, "attrs/search_robot", ""));
        search_top = (RelativeLayout) mContentView.findViewById(R.id.search_top);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) search_top.getLayoutParams();
        // The top bar grows by barHeight and is padded down by the same amount, so its 45 dip
        // content sits below that band.
        params.height = Util.toDip(45) + barHeight;
        search_top.setPadding(Util.dip2px(10), barHeight, Util.dip2px(10), 0);
        String menuImg = ConfigureUtils.getMultiValue(module_data, "attrs/navBarBackgroundImage", ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/navBarBackgroundImage", ""));
        // A background is applied only when the configured image maps to a non-zero resource;
        // otherwise the layout's own background stays.
        if (getActionBackground(menuImg) != 0) {
            search_top.setBackgroundResource(getActionBackground(menuImg));
        }

        Util.setCompoundDrawables(search_edittext, Util.toDip(17), Util.toDip(17), 0);
        search_default_text = ResourceUtils.getString(mContext, R.string.search_return);
        search_cancle.setText(search_default_text);
        // Outside "more" modules, the button is collapsed to zero width, so its back or search
        // role has no visible target.
        if (!ConfigureUtils.isMoreModule(sign)) {
            search_cancle.getLayoutParams().width = 0;
        }
        robotIv = (ImageView) mContentView.findViewById(R.id.search_robot);
        ResourceUtils.setVisibility(robotIv, showRobot ? View.VISIBLE : View.GONE);
        robotIv.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Go2Util.goTo(mContext, "", "robot", "", null);
            }
        });
    }

    private void replaceFragment(Fragment fragment) {
        // Switching to results hides the keyboard, since the user has just submitted a query.
        if (keyIndex == 1) {
            Util.hideSoftInput(search_edittext);
        }
        Bundle bundle = new Bundle();
        bundle.putString("sign", sign);
        fragment.setArguments(bundle);
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Results slide in from the right and history slides back in from the left. The first
        // history display has no animation because isFirst is still true.
        if (fragment instanceof SearchResultFragment) {
            ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            if (!isFirst) {
                ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
            }
            isFirst = false;
        }
        ft.replace(R.id.search_fragment_layout, fragment);
        // Commits even if the host state was already saved, so the switch is not refused after
        // onSaveInstanceState, though it may be lost on restore.
        ft.commitAllowingStateLoss();
    }

    private void showHistory(boolean isHistory) {
        this.isHistory = isHistory;
        if (isHistory) {
            keyIndex = 0;
        } else {
            keyIndex = 1;
        }

        // Repeated calls for the view already shown do nothing, so there is no extra transaction
        // or animation. For example, after showHistory(false) has run once, a second
        // showHistory(false) returns without a switch.
        if (olderIndex != keyIndex) {
            olderIndex = keyIndex;
            if (fmap.get("" + keyIndex) != null) {
                replaceFragment(fmap.get("" + keyIndex));
            } else {

                if (keyIndex == 0) {
                    mSearchHistoryFragment = new SearchHistoryFragment(mSearchFragment);
                    fmap.put("" + keyIndex, mSearchHistoryFragment);
                    replaceFragment(mSearchHistoryFragment);
                } else {
                    mSearchResultFragment = new SearchResultFragment();
                    mSearchResultFragment.setOnSearchContentListener(onSearchContentListener);
                    fmap.put("" + keyIndex, mSearchResultFragment);
                    replaceFragment(mSearchResultFragment);
                }
            }
        }
    }

    private void setListener() {
        search_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_edittext.setText("");
                showHistory(true);
            }
        });

        search_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button acts as back when it shows the default label and as search otherwise.
                // With an empty field, it searches only if the hint is still the one passed in the
                // arguments.
                if (search_cancle.getText().toString().equals(search_default_text)) {
                    Util.hideSoftInput(search_edittext);
                    goBack();
                } else {
                    if (TextUtils.isEmpty(search_edittext.getText().toString())) {
                        if (!TextUtils.isEmpty(searchHint) && TextUtils.equals(searchHint, search_edittext.getHint().toString())) {
                            goSearchList(searchHint);
                        }
                    } else {
                        goSearchList(search_edittext.getText().toString());
                    }
                }
            }
        });

        search_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field restores the back label, hides the clear icon and shows the robot
                // icon when configured. Any text turns the button into search and hides the robot
                // icon.
                if (s.length() == 0) {
                    search_cancle.setText(search_default_text);
                    Util.setVisibility(search_clear, View.INVISIBLE);
                    if (showRobot)
                        ResourceUtils.setVisibility(robotIv, View.VISIBLE);
                } else {
                    Util.setVisibility(search_clear, View.VISIBLE);
                    search_cancle.setText(R.string.search_search);
                    if (showRobot)
                        ResourceUtils.setVisibility(robotIv, View.GONE);
                }
            }
        });

        search_edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // Handles both the soft keyboard's search action and a hardware Enter key;
                // returning true marks the action as consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    flag = true;
                    String content = v.getText().toString();
                    goSearchList(content);
                }
                return flag;
            }
        });

        search_edittext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the field while results are shown returns to history so the user can
                // edit the query.
                if (!isHistory) {
                    showHistory(true);
                }
            }
        });

    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
    }

    /**
     * 点击历史或搜索的回调函数
     */
    public void goSearchList(String search_text) {
        // Empty keywords are ignored, so nothing is saved and the view does not change.
        if (!TextUtils.isEmpty(search_text)) {
            // Setting the text runs afterTextChanged, which switches the button to the search
            // label; the last step sets it back to the default label so it acts as back on the
            // results view.
            search_edittext.setText(search_text);
            search_edittext.setSelection(search_text.length());
            saveToHistory(search_text);
            // Must run before startSearch, because the result fragment is created lazily inside
            // showHistory.
            showHistory(false);
            mSearchResultFragment.startSearch(search_text);
            mSearchFragment.search_cancle.setText(search_default_text);
        }
    }

    /**
     * 将搜索过的关键字保存到历史记录中
     */
    private void saveToHistory(String key) {
        // Apostrophes are removed before storing. For example, "it's" is saved as "its", so
        // quoteSqlValue has nothing to double here.
        if (key.contains("'")) {
            Pattern p = Pattern.compile("[']");
            Matcher m = p.matcher(key);
            key = m.replaceAll("");
        }

        SearchHistoryBean bean = new SearchHistoryBean();
        bean.setKeyword(key);
        bean.setSavetime(System.currentTimeMillis() + "");

        List<SearchHistoryBean> list = fdb.findAllByWhere(SearchHistoryBean.class, "keyword='" + quoteSqlValue(key) + "'");
        if (list == null || list.size() == 0) {
            fdb.save(bean);
        } else {
            // Deleting and re-saving keeps one row per keyword while updating savetime to now,
            // which moves a repeated keyword to the newest entry.
            fdb.deleteByWhere(SearchHistoryBean.class, "keyword='" + quoteSqlValue(key) + "'");
            fdb.save(bean);
        }
    }

    public void deleteFormHistory(String key) {
        // Expects the history fragment to exist already; it is created by the first
        // showHistory(true) in getContentView.
        fdb.deleteByWhere(SearchHistoryBean.class, "keyword='" + quoteSqlValue(key) + "'");
        mSearchHistoryFragment.refreshHistory();
    }

    private static String quoteSqlValue(String value) {
        // Doubles single quotes for a quoted SQL literal, so "a'b" becomes "a''b"; null is
        // returned as null.
        return value == null ? null : value.replace("'", "''");
    }

}
