/*
 * Builds a three-tab community screen: each tab hosts a child fragment in a swipeable pager, and a
 * floating post button opens post editors. On each resume it fetches the forum tag list and caches
 * the raw response under its request URL. When a later response is invalid or the request fails,
 * it falls back to that cache. The parsed tags rebuild the pager's three fragments, each given one
 * tag id as its column. Tab clicks move the pager, and page changes recolor the tabs, with index
 * and preIndex shared between the two paths. The post button requires a login token, then opens
 * either the plain editor or a popup whose rows depend on which event signs the module data
 * provides.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.constants.CommunityConstants;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.modcommunitystyle2.R;
import com.zenbefen.android.factory.ui.views.viewpager.MyViewPager;
import com.zenbefen.android.factory.util.CommunityJsonParse;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;
import java.util.List;

/**
 * Relies on inherited fields such as sign, module_data, api_data, mContext, fdb, mDataRequestUtil
 * and the request and failure layouts, none of which are declared here.
 */
public class ModCommunityStyle2CircleFragment extends BaseSimpleFragment {

    private static final String TAG = "ModCommunityStyle2QuanZi";
    /**
     * Holds one TextView per tab in pager order (channel, host, life); updatePosition indexes it
     * by page position, so this order must match the fragments built in initData.
     */
    private List<TextView> tabTexts = new ArrayList<>();
    private List<TagBean> tab_list;
    /**
     * index is the currently selected page and preIndex the one before it; onPageSelected shifts
     * them before recoloring, and initData reselects index whenever the adapter is rebuilt.
     */
    private int index = 0, preIndex = 0;
    private RelativeLayout community2_channel_tab;
    private RelativeLayout community2_host_tab;
    private RelativeLayout community2_life_tab;
    private boolean dataIsInView = false;
    private MyViewPager viewPager;
    private List<Fragment> fragments;
    /**
     * Title and tag pairs refilled by setColumn; onResume creates the list, and it must exist
     * before setColumn clears it.
     */
    private ArrayList<TabData> datas = null;
    private int titleIndex;

    public ModCommunityStyle2CircleFragment() {
    }

    /**
     * Reads the selected title index from the bundle, so a null bundle throws here; the
     * no-argument constructor leaves titleIndex at 0.
     */
    public ModCommunityStyle2CircleFragment(Bundle bundle) {
        super();
        titleIndex = bundle.getInt("moduleTitleSelectedIndex");
    }

    @Override
    protected View getContentView(LayoutInflater mLayoutInflater) {
        super.getContentView(mLayoutInflater);
        View content_view = mLayoutInflater.inflate(R.layout.community2_quanzi_layout, null);
        content_view.setPadding(0, 0, 0, ConfigureUtils.getMenuPadding(sign));
        // The two event signs read from module_data decide which rows the post popup shows in
        // showEntrySelect.
        event_sign = CommunityConstants.getEventSign(module_data);
        event_vote_sign = CommunityConstants.getEventVoteSign(module_data);
        post_iv = (ImageView) content_view.findViewById(R.id.post_send_iv);
        post_send_rl = (RelativeLayout) content_view.findViewById(R.id.post_send_rl);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) post_send_rl.getLayoutParams();
        params.bottomMargin = Util.dip2px(20);
        post_send_rl.setLayoutParams(params);
        // setListener attaches to post_iv, so post_iv must be looked up first; initPopView builds
        // the popup that showEntrySelect later shows.
        initBaseViews(content_view);
        initPopView();
        setListener();
        community2_channel_tab = (RelativeLayout) content_view.findViewById(R.id.community2_channel_tab);
        community2_host_tab = (RelativeLayout) content_view.findViewById(R.id.community2_host_tab);
        community2_life_tab = (RelativeLayout) content_view.findViewById(R.id.community2_life_tab);
        //初始化标签
        tabTexts.clear();
        tabTexts.add((TextView) content_view.findViewById(R.id.community2_channel));
        tabTexts.add((TextView) content_view.findViewById(R.id.community2_host));
        tabTexts.add((TextView) content_view.findViewById(R.id.community2_life));
        // The tab click handlers read viewPager only when clicked, by which time it has been
        // assigned further down.
        community2_channel_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });
        community2_host_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
        community2_life_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(2);
            }
        });
        // Runs before the pager is looked up because it touches only tab views; with index and
        // preIndex both 0 it sets the first tab's background and leaves the text colors unchanged.
        updatePosition(index);

        viewPager = (MyViewPager) content_view.findViewById(R.id.community2_viewpager);
        // Each page change shifts index into preIndex before recoloring. For example, swiping from
        // page 0 to 2 gives preIndex 0 and index 2, so tab 0's text takes the unselected color and
        // tab 2's the selected one.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                preIndex = index;
                index = i;
                updatePosition(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Detaches the inflated view from any parent so the caller can add it, because a view that
        // already has a parent cannot be added to another container.
        ViewGroup mViewGroup = (ViewGroup) content_view.getParent();
        if (mViewGroup != null) {
            mViewGroup.removeView(content_view);
        }
        return content_view;
    }

    @Override
    protected boolean isBelowActionBar() {
        return true;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("圈子");
    }

    /**
     * 根据滑动位置设置标签颜色状态
     *
     * @param position
     */
    private void updatePosition(int position) {
        // Pages 0 and 1 use the right-side selected background and page 2 the left-side one, and
        // the other two tabs are cleared; any other position changes no background.
        if (position == 0) {
            community2_channel_tab.setBackgroundResource(R.drawable.community2_select_right);
            community2_host_tab.setBackgroundColor(Color.TRANSPARENT);
            community2_life_tab.setBackgroundColor(Color.TRANSPARENT);
        }
        if (position == 1) {
            community2_host_tab.setBackgroundResource(R.drawable.community2_select_right);
            community2_channel_tab.setBackgroundColor(Color.TRANSPARENT);
            community2_life_tab.setBackgroundColor(Color.TRANSPARENT);
        }
        if (position == 2) {
            community2_life_tab.setBackgroundResource(R.drawable.community2_select_left);
            community2_host_tab.setBackgroundColor(Color.TRANSPARENT);
            community2_channel_tab.setBackgroundColor(Color.TRANSPARENT);
        }
        // Text colors change only when the page actually moved and both positions fit in tabTexts,
        // so the initial 0 and 0 call and any position past the third tab are skipped.
        if (position != preIndex && position < tabTexts.size() && preIndex < tabTexts.size()) {
            tabTexts.get(preIndex).setTextColor(Color.parseColor("#413F3F"));
            tabTexts.get(position).setTextColor(Color.parseColor("#ED5565"));
        }
    }

    /**
     * Shows progress, then requests the forum index; either the response or its cached copy is
     * parsed into tab_list and passed to setColumn.
     */
    protected void loadTab() {
        showProgressView(false, null);
        String url = ConfigureUtils.getUrl(api_data, "bbs_forum_index");
        // Adds a default fid of 0 when the configured URL has none; the resulting URL is also the
        // cache key, so saving and lookup use the same string.
        if (!url.contains("fid=")) {
            url = url + "&fid=0";
        }
        final String finalUrl = url;
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (ValidateHelper.isHogeValidData(mContext, response)) {
                    mRequestLayout.setVisibility(View.GONE);
                    // Caches the raw valid response under finalUrl before parsing, so a later
                    // invalid response or network error can still build the tabs.
                    Util.save(fdb, DBListBean.class, response, finalUrl);
                    try {
                        tab_list = CommunityJsonParse.getBBSTabBeanList(response);
                        setColumn(tab_list);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Util.setVisibility(mLoadingFailureLayout, View.VISIBLE);
                    }
                } else {
                    mRequestLayout.setVisibility(View.GONE);
                    DBListBean bean = (DBListBean) Util.find(fdb, DBListBean.class, finalUrl);
                    // Invalid data shows the cached tabs, or the failure layout when nothing is
                    // cached.
                    if (bean == null) {
                        Util.setVisibility(mLoadingFailureLayout, View.VISIBLE);
                    } else {
                        try {
                            tab_list = CommunityJsonParse.getBBSTabBeanList(bean.getData());
                            setColumn(tab_list);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // The connection toast appears only when offline. Cached data with non-empty
                // content rebuilds the tabs; otherwise nothing more happens, and unlike the
                // invalid-data path, the failure layout is left as it was.
                Util.setVisibility(mRequestLayout, View.GONE);
                if (!Util.isConnected()) {
                    CustomToast.showToast(mContext, R.string.error_connection, 100);
                }
                DBListBean bean = (DBListBean) Util.find(fdb, DBListBean.class, finalUrl);
                if (bean != null && !TextUtils.isEmpty(bean.getData())) {
                    try {
                        tab_list = CommunityJsonParse.getBBSTabBeanList(bean.getData());
                        setColumn(tab_list);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the pager through initData first, then refills datas with one TabData per tag
     * holding its title and the tag itself. A null or empty list leaves datas empty, but the pager
     * still gets three fragments with empty column ids.
     */
    private void setColumn(List<TagBean> tab_list) {
        initData();
        datas.clear();
        if (tab_list != null && tab_list.size() > 0) {
            int l = tab_list.size();
            for (int i = 0; i < l; i++) {
                TabData tabData = new TabData();
                tabData.setTitle(tab_list.get(i).getTitle());
                tabData.setTag(tab_list.get(i));
                datas.add(tabData);
            }
        }
    }

    private String event_sign;
    private String event_vote_sign;
    private LinearLayout edit_pop_ll1;
    private LinearLayout edit_pop_ll2;
    private LinearLayout edit_pop_ll3;
    private PopupWindow edit_pop;
    private View edit_pop_view;
    private ImageView post_iv;
    private RelativeLayout post_send_rl;

    /**
     * With neither event sign set, it skips the popup and opens the community editor with
     * post_type 1. Otherwise the first row always shows, the second only with event_sign and the
     * third only with event_vote_sign, and the popup appears at the bottom center over post_iv.
     */
    protected void showEntrySelect() {
        if (TextUtils.isEmpty(event_sign) && TextUtils.isEmpty(event_vote_sign)) {
            Bundle bundle = new Bundle();
            bundle.putString("post_type", "1");
            Go2Util.startDetailActivity(mContext, sign, "ModCommunityStyle2Edit", null, bundle);
        } else if (!TextUtils.isEmpty(event_sign) && (!TextUtils.isEmpty(event_vote_sign))) {
            Util.setVisibility(edit_pop_ll1, View.VISIBLE);
            Util.setVisibility(edit_pop_ll2, View.VISIBLE);
            Util.setVisibility(edit_pop_ll3, View.VISIBLE);
            edit_pop.showAtLocation(post_iv, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            edit_pop.update();
        } else if (!TextUtils.isEmpty(event_sign)) {
            Util.setVisibility(edit_pop_ll1, View.VISIBLE);
            Util.setVisibility(edit_pop_ll2, View.VISIBLE);
            Util.setVisibility(edit_pop_ll3, View.GONE);
            edit_pop.showAtLocation(post_iv, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            edit_pop.update();
        } else if (!TextUtils.isEmpty(event_vote_sign)) {
            Util.setVisibility(edit_pop_ll1, View.VISIBLE);
            Util.setVisibility(edit_pop_ll2, View.GONE);
            Util.setVisibility(edit_pop_ll3, View.VISIBLE);
            edit_pop.showAtLocation(post_iv, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            edit_pop.update();
        }
    }

    private RelativeLayout.LayoutParams params;

    private void setListener() {
        // Without a user token, a toast is shown and the login screen opens after a 500 ms Handler
        // delay, and a successful login continues to showEntrySelect; with a token, the entry
        // choice opens at once.
        post_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    CustomToast.showToast(mContext, "请先登录", 100);
                    new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {
                                @Override
                                public void onLoginSuccess(Context mContext) {
                                    showEntrySelect();
                                }
                            });
                        }
                    }.sendEmptyMessageDelayed(0, 500);
                } else {
                    showEntrySelect();
                }
            }
        });
    }

    /**
     * Creates the three pager fragments in order channel, host, life, each with sign and a
     * column_id from tab_list. Channel takes the third tag, host the first and life the second,
     * and a list too short for that index gives an empty id. For example, tags with ids A, B, C
     * give channel C, host A, life B.
     */
    private void initData() {
        fragments = new ArrayList<>();
        fragments.clear();
        Bundle bundle = new Bundle();
        bundle.putString("sign", sign);
        bundle.putString("column_id", tab_list != null && tab_list.size() >= 3 ? tab_list.get(2).getId() : "");
        ModCommunityStyle2ChannelFragment mChannelFragment = new ModCommunityStyle2ChannelFragment(bundle);
        mChannelFragment.setArguments(bundle);
        // Each following fragment gets a copy of the bundle, so changing column_id for it leaves
        // the earlier fragment's arguments unchanged.
        bundle = new Bundle(bundle);
        bundle.putString("column_id", tab_list != null && tab_list.size() >= 1 ? tab_list.get(0).getId() : "");
        ModCommunityStyle2HostFragment mHostFragment = new ModCommunityStyle2HostFragment(bundle);
        mHostFragment.setArguments(bundle);

        bundle = new Bundle(bundle);
        bundle.putString("column_id", tab_list != null && tab_list.size() >= 2 ? tab_list.get(1).getId() : "");
        ModCommunityStyle2LifeFragment mLifeFragment = new ModCommunityStyle2LifeFragment(bundle);
        mLifeFragment.setArguments(bundle);
        //添加fragment
        fragments.add(mChannelFragment);
        fragments.add(mHostFragment);
        fragments.add(mLifeFragment);
        //设置数据适配器
        viewPager.setAdapter(new MyFragmentAdapter(getChildFragmentManager()));
        viewPager.setCurrentItem(index);
    }

    /**
     * Serves pages straight from the outer fragments list, read at call time, so its count is the
     * three fragments from the latest initData.
     */
    class MyFragmentAdapter extends FragmentPagerAdapter {
        public MyFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume replaces datas and reloads the tabs, so setColumn never sees a null list and
        // the pager is rebuilt every time the fragment returns.
        datas = new ArrayList<TabData>();
        loadTab();
    }

    private void initPopView() {
        // Builds a full-screen, focusable popup with three entry rows, each of which opens a
        // different editor and then dismisses the popup.
        edit_pop_view = mLayoutInflater.inflate(R.layout.community_edit_type_pop, null);
        edit_pop_ll1 = (LinearLayout) edit_pop_view.findViewById(R.id.pop_edit1);
        edit_pop_ll2 = (LinearLayout) edit_pop_view.findViewById(R.id.pop_edit2);
        edit_pop_ll3 = (LinearLayout) edit_pop_view.findViewById(R.id.pop_edit3);
        edit_pop = new PopupWindow(mActivity);
        edit_pop.setFocusable(true);
        edit_pop.setTouchable(true);
        edit_pop.setOutsideTouchable(true);
        edit_pop.setContentView(edit_pop_view);
        edit_pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        edit_pop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        edit_pop.setAnimationStyle(R.style.AnimBottom);
        ColorDrawable dw = new ColorDrawable(0xb2000000);
        edit_pop.setBackgroundDrawable(dw);
        // A touch that reaches the popup's root view dismisses it; returning false leaves the
        // event unconsumed.
        edit_pop_view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (edit_pop != null && edit_pop.isShowing()) {
                    edit_pop.dismiss();
                }
                return false;
            }
        });
        edit_pop_ll1.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Row 1 opens the community editor under this module's sign with post_type 1, the
                // same target showEntrySelect uses when no event sign is set.
                Bundle bundle = new Bundle();
                bundle.putString("post_type", "1");
                Go2Util.startDetailActivity(mContext, sign, "ModCommunityStyle2Edit", null, bundle);
                edit_pop.dismiss();
            }
        });
        edit_pop_ll2.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Row 2 opens the event editor under event_sign with post_type 2.
                Bundle bundle = new Bundle();
                bundle.putString("post_type", "2");
                Go2Util.startDetailActivity(mContext, event_sign, "ModEventStyle1Edit", null, bundle);
                edit_pop.dismiss();
            }
        });
        edit_pop_ll3.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Row 3 opens the voting editor under event_vote_sign with post_type 3.
                Bundle bundle = new Bundle();
                bundle.putString("post_type", "3");
                Go2Util.startDetailActivity(mContext, event_vote_sign, "ModEventVotingStyle1Edit", null, bundle);
                edit_pop.dismiss();
            }
        });
    }
}
