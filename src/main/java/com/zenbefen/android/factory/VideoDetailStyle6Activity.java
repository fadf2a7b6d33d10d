/*
 * Supplies the style 6 layout and the newspage_new HTML template to the video and audio detail
 * base class. In initView it binds the base class's video controls, web view and bottom bar to
 * that layout's views, then calls setView.
 */
package com.zenbefen.android.factory;

import android.widget.ImageView;

import com.zenbefen.android.factory.compnewsdetailstyle6.R;
import com.zenbefen.android.factory.view.NewsDetailBottomStyle6;
import com.zenbefen.android.factory.views.jswebview.SimpleBridgeWebView;

public class VideoDetailStyle6Activity extends VideoAudioDetailBaseActivity {

    @Override
    protected int getResId() {
        return R.layout.news_detail_layout_style6;
    }

    @Override
    protected String getTemplate() {
        return "newstemplate/newspage_new.html";
    }

    @Override
    protected void initView() {
        super.initView();
        initBaseViews();
        video_back = (ImageView) findViewById(R.id.video_back);
        video_more = (ImageView) findViewById(R.id.video_more);
        video_play_img = (ImageView) findViewById(R.id.video_play_img);
        video_img = (ImageView) findViewById(R.id.video_img);
        mWebView = (SimpleBridgeWebView) findViewById(R.id.webView);
        detailBottomView = (NewsDetailBottomStyle6) findViewById(R.id.detail_bottom_layout6);
        // Runs last, after every view field has been bound from this layout.
        setView();
    }
}
