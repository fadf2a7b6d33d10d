/*
 * Shows a bottom-anchored popup with one button per share target the current activity supports,
 * and reports the tapped button's tag to a listener. initView looks up the five buttons and makes
 * each visible when ShareUtils.getSharePlats lists a matching platform name. initData tags the
 * buttons with the same keys XXShareManager maps to codes, and initListener routes their clicks to
 * onClick. initData, initListener and show all dereference the button fields that initView
 * assigns, so initView must run before them.
 */
package com.zenbefen.android.factory.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.zenbefen.android.factory.listeners.OnShareListener;
import com.zenbefen.android.factory.manager.AnimManager;
import com.zenbefen.android.factory.utils.IShare;
import com.zenbefen.android.factory.utils.share.ShareUtils;
import com.zenbefen.android.factory.xxlivebase.R;

import java.util.ArrayList;

public class ModXingXiuShareWindow extends ModXXBasePopupWindow implements View.OnClickListener {

    private View xx_core_live_share_weixin_session, xx_core_live_share_weixin_timeline,
    xx_core_live_share_qzone, xx_core_live_share_qq, xx_core_live_share_weibo;

    private ArrayList<IShare> sharePlatsList = null;
    private OnShareListener mOnShareListener ;

    public ModXingXiuShareWindow(Context context) {
        super(context);
        init();
    }

    @Override
    protected void initFirst() {
        // A BitmapDrawable with no bitmap gives the window a non-null background that draws
        // nothing; PopupWindow relies on a background being set for outside-touch handling on
        // older Android versions.
        setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),(Bitmap)null));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.AppPopWindow_AnimBottomFast);
        setTouchable(true);
        setFocusable(true);
        setOutsideTouchable(true);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }



    @Override
    protected View setContentView() {
        // Inflated without a parent, so the root's layout params are not applied; the window size
        // comes from setWidth and setHeight in initFirst instead.
        return LayoutInflater.from(mContext).inflate(R.layout.mod_xx_host_core_inner_live_share, null);
    }

    @Override
    protected void initView() {

        xx_core_live_share_weixin_session = findViewById(R.id.xx_core_live_share_weixin_session);
        xx_core_live_share_weixin_timeline = findViewById(R.id.xx_core_live_share_weixin_timeline);
        xx_core_live_share_qzone = findViewById(R.id.xx_core_live_share_qzone);
        xx_core_live_share_qq = findViewById(R.id.xx_core_live_share_qq);
        xx_core_live_share_weibo = findViewById(R.id.xx_core_live_share_weibo);

        // The cast requires the window to be built with an Activity context; any other Context
        // throws ClassCastException here.
        sharePlatsList = ShareUtils.getSharePlats((Activity) mContext);
        // Buttons are only ever made visible here, so a button whose platform is missing keeps the
        // visibility the layout gives it. Platform names differ from the tags set in initData,
        // e.g. "weiXinFriend" matches the "weixin_session" button and "sina" the "weibo" button.
        for (int i = 0; i < sharePlatsList.size(); i++) {
            if (sharePlatsList.get(i).getName().equals("weiXinFriend")) {// 微信好友
                xx_core_live_share_weixin_session.setVisibility(View.VISIBLE);
            } else if (sharePlatsList.get(i).getName().equals("weiXinTimeline")) {// 微信朋友圈
                xx_core_live_share_weixin_timeline.setVisibility(View.VISIBLE);
            } else if (sharePlatsList.get(i).getName().equals("qqZone")) {// qq空间
                xx_core_live_share_qzone.setVisibility(View.VISIBLE);
            } else if (sharePlatsList.get(i).getName().equals("qq")) {// qq
                xx_core_live_share_qq.setVisibility(View.VISIBLE);
            } else if (sharePlatsList.get(i).getName().equals("sina")) {// 新浪微博
                xx_core_live_share_weibo.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    protected void initData() {

        // Each tag must match a key in XXShareManager's map, because onClick passes the tag to the
        // listener unchanged and an unknown key there gives "-1".
        xx_core_live_share_weixin_session.setTag("weixin_session");
        xx_core_live_share_weixin_timeline.setTag("weixin_timeline");
        xx_core_live_share_qzone.setTag("qzone");
        xx_core_live_share_qq.setTag("qq");
        xx_core_live_share_weibo.setTag("weibo");
    }

    @Override
    protected void initListener() {
        xx_core_live_share_weixin_session.setOnClickListener(this);
        xx_core_live_share_weixin_timeline.setOnClickListener(this);
        xx_core_live_share_qzone.setOnClickListener(this);
        xx_core_live_share_qq.setOnClickListener(this);
        xx_core_live_share_weibo.setOnClickListener(this);
    }

    @Override
    protected void initOther() {

    }

    @Override
    public void onClick(View v) {

        // Clicks are ignored until a listener is set and on views without a tag, so onShare never
        // receives a null key.
        if(mOnShareListener == null || v.getTag() == null)return;
        mOnShareListener.onShare(v.getTag().toString());

    }

    /**
     * A null parent leaves the window hidden; otherwise it is shown across the bottom edge with no
     * offset before the button animations are attached.
     */
    public void show(View parent) {
        if(parent == null)return;
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        xx_core_live_share_weixin_session.setAnimation(AnimManager.get().getRelativeSelfTranslateAnimation(0, 8, 0, 0, 300));
        xx_core_live_share_weixin_timeline.setAnimation(AnimManager.get().getRelativeSelfTranslateAnimation(0, 8, 0, 0, 350));
        xx_core_live_share_qzone.setAnimation(AnimManager.get().getRelativeSelfTranslateAnimation(0, 8, 0, 0, 400));
        xx_core_live_share_qq.setAnimation(AnimManager.get().getRelativeSelfTranslateAnimation(0, 8, 0, 0, 450));
        xx_core_live_share_weibo.setAnimation(AnimManager.get().getRelativeSelfTranslateAnimation(0, 8, 0, 0, 450));
    }

    /**
     * onClick reads this field when each click happens, so the listener can be set or replaced
     * after show.
     */
    public void setOnShareListener(OnShareListener onShareListener) {
        mOnShareListener = onShareListener;
    }
}
