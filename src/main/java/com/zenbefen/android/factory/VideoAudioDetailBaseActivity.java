/*
 * onCreate reads the id, sets the subclass layout through BaseSimpleActivity's wrapper, calls
 * initView and then loadData. The subclass binds its views in initView and calls setView. detail
 * stays null until a valid response arrives, so share, favor and play do nothing before that,
 * while comment needs only the id. Each successful load runs showDetail, which fills the template
 * in order: plain fields escaped, content raw, then night mode. It also re-reads the favourite
 * state from the local database. isFavor mirrors that state and is flipped by the favourite
 * callbacks, so each tap toggles the other way.
 */
package com.zenbefen.android.factory;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.FavoriteUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.UserSettingUtil;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.view.NewsDetailBottomStyle6;
import com.zenbefen.android.factory.views.jswebview.SimpleBridgeWebView;
import com.zenbefen.android.util.HGLNet;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A video or audio news detail opened by name with {id}. The item (title, source, time, content
 * HTML, cover, video, content_url) comes from the global API "news/detail"; it fills the
 * subclass's HTML template, which the web view shows in the settings' font size and night mode,
 * and its cover shows with a play button that plays the video in place. Back, more (share) and
 * the bottom bar (comment, favourite, share) are wired in setView, which the subclass calls once
 * it has bound its views in initView.
 */
public abstract class VideoAudioDetailBaseActivity extends BaseSimpleActivity {
    /**
     * The same module key is used for the isFavor lookup and for the saved entry, so a saved item
     * is found again.
     */
    private static final String FAVOR_MODULE = "news";

    protected ImageView video_back, video_more, video_play_img, video_img;
    protected SimpleBridgeWebView mWebView;
    protected NewsDetailBottomStyle6 detailBottomView;

    private String id;
    private JSONObject detail;
    private boolean isFavor;
    private VideoView videoView;

    protected abstract int getResId();

    protected abstract String getTemplate();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id is read before loadData, because it feeds the URL, the comment arguments and the
        // favourite entry.
        id = bundle.getString("id");
        // The wrapping setContentView creates actionBar, so actionBar is already set when initView
        // runs.
        setContentView(getResId());
        initView();
        loadData();
    }

    /**
     * The layout has its own back button over the cover, so the app's action bar is hidden.
     */
    protected void initView() {
        actionBar.setVisibility(View.GONE);
    }

    protected void setView() {
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == video_back) {
                    goBack();
                } else if (v == video_more) {
                    share();
                } else if (v == video_play_img) {
                    play();
                } else {
                    loadData();
                }
            }
        };
        video_back.setOnClickListener(click);
        video_more.setOnClickListener(click);
        video_play_img.setOnClickListener(click);
        mLoadingFailureLayout.setOnClickListener(click);
        detailBottomView.setOnBottomClickListener(new NewsDetailBottomStyle6.OnBottomClickListener() {
            @Override
            public void onBottomClick(int type) {
                if (type == NewsDetailBottomStyle6.COMMENT) {
                    comment();
                } else if (type == NewsDetailBottomStyle6.FAVOR) {
                    favor();
                } else {
                    share();
                }
            }
        });
    }

    private void loadData() {
        showProgressView(false, mWebView);
        // This uses the global api_map, not the module's api_data.
        mDataRequestUtil.request(ConfigureUtils.getUrl(ConfigureUtils.api_map, "news/detail") + "&id=" + id,
                new HGLNet.SuccessResponseListener() {
                    @Override
                    public void successResponse(String response) {
                        try {
                            // An invalid response, or a JSONException, falls through to the
                            // failure view and keeps any earlier detail.
                            if (ValidateHelper.isValidData(mContext, response)) {
                                // detail is set before showDetail because value() reads from it.
                                detail = new JSONObject(response);
                                showDetail();
                                showContentView(false, mWebView);
                                return;
                            }
                        } catch (JSONException e) {
                            // not an item: the failure view below
                        }
                        showLoadingFailureContainer(false, mWebView);
                    }
                }, new HGLNet.ErrorResponseListener() {
                    @Override
                    public void errorResponse(String error) {
                        showLoadingFailureContainer(false, mWebView);
                    }
                });
    }

    private String value(String key) {
        return JsonUtil.parseJsonBykey(detail, key);
    }

    private void showDetail() {
        ImageLoaderUtil.loadingImg(mContext, value("cover"), video_img, ImageLoaderUtil.loading_400);
        // The play button shows only when the item has a video URL.
        video_play_img.setVisibility(TextUtils.isEmpty(value("video")) ? View.GONE : View.VISIBLE);
        String html = readTemplate();
        for (String key : new String[]{"title", "source", "time"}) {
            // Title, source and time are HTML-escaped, so "A & B" becomes "A &amp; B"; content
            // goes in raw because it is already HTML.
            html = html.replace("{{" + key + "}}", TextUtils.htmlEncode(value(key)));
        }
        html = html.replace("{{content}}", value("content"));
        if (mSharedPreferenceService.get(UserSettingUtil.NEWS_DETAIL_NIGHT, false)) {
            // Night mode applies only if the template holds the exact text "<body>".
            html = html.replace("<body>", "<body class=\"night\">");
        }
        String font = mSharedPreferenceService.get(UserSettingUtil.NEWS_DETAIL_FONT, "normal");
        // The font setting maps "small" to 85 and "big" to 125 percent text zoom; any other value
        // gives 100.
        mWebView.getSettings().setTextZoom("small".equals(font) ? 85 : "big".equals(font) ? 125 : 100);
        // Relative links in the content resolve against the configured base_url; without one the
        // base is null.
        mWebView.loadDataWithBaseURL(ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "base_url", null),
                html, "text/html", "UTF-8", null);
        // The favourite state is looked up again on every load, so the bar matches the local
        // database.
        isFavor = FavoriteUtil.isFavor(fdb, id, FAVOR_MODULE);
        detailBottomView.setFavor(isFavor);
    }

    private String readTemplate() {
        try {
            return new String(HGLNet.readAll(getAssets().open(getTemplate())), "UTF-8");
        } catch (IOException e) {
            // A template asset that is missing or cannot be read stops the screen with an
            // IllegalStateException naming the file.
            throw new IllegalStateException("cannot read " + getTemplate(), e);
        }
    }

    /**
     * Plays the item's video in place of the cover.
     */
    private void play() {
        if (detail == null || TextUtils.isEmpty(value("video"))) {
            return;
        }
        // The VideoView is made once and placed right after the cover in the same parent, with the
        // cover's layout params, so it takes the cover's place; later taps reuse it.
        if (videoView == null) {
            videoView = new VideoView(mContext);
            ViewGroup parent = (ViewGroup) video_img.getParent();
            parent.addView(videoView, parent.indexOfChild(video_img) + 1, video_img.getLayoutParams());
        }
        video_img.setVisibility(View.GONE);
        video_play_img.setVisibility(View.GONE);
        videoView.setVideoURI(Uri.parse(value("video")));
        videoView.start();
    }

    private void share() {
        if (detail == null) {
            return;
        }
        Bundle share = new Bundle();
        share.putString("title", value("title"));
        share.putString("content_url", value("content_url"));
        Go2Util.goShareActivity(mContext, sign, share, null);
    }

    private void comment() {
        Bundle args = new Bundle();
        args.putString("content_id", id);
        Go2Util.goToComment(mContext, sign, false, args);
    }

    private void favor() {
        if (detail == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("module_id", FAVOR_MODULE);
        // The outlink uses the class's simple name with every "Activity" removed; for example,
        // NewsVideoDetailActivity gives NewsVideoDetail.
        map.put("outlink", Go2Util.join(sign, getClass().getSimpleName().replace("Activity", ""),
                Collections.singletonMap("id", id)));
        map.put("title", value("title"));
        map.put("pic1", value("cover"));
        // The current isFavor decides between removing and adding, and each callback updates both
        // the flag and the bar.
        FavoriteUtil.handlerFavor(isFavor, fdb, map, new FavoriteUtil.HandleFavor() {
            @Override
            public void removeFavorite() {
                isFavor = false;
                detailBottomView.setFavor(false);
            }

            @Override
            public void addFavorite() {
                isFavor = true;
                detailBottomView.setFavor(true);
            }
        });
    }
}
