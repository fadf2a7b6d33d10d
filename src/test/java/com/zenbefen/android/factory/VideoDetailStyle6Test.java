/*
 * Robolectric tests for the style 6 news detail screen. open starts it through Go2Util as the
 * mixmedia5 module with id 1001, then builds the activity from the intent started on the
 * application. openLoaded also waits until the WebView is visible. page reads the last HTML handed
 * to loadDataWithBaseURL, and shared unwraps a chooser into its ACTION_SEND intent. set opens the
 * user centre's settings screen through the same Go2Util path and clicks the given views, so later
 * detail screens can be checked for font size and night mode.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.VideoView;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.compnewsdetailstyle6.R;
import com.zenbefen.android.factory.util.Go2Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoDetailStyle6Test extends AppTestBase {
    private static final String TITLE = "城市新闻：地铁5号线今日开通";

    private VideoDetailStyle6Activity open() {
        Bundle extras = new Bundle();
        extras.putString("id", "1001");
        // Going through Go2Util rather than building the intent directly makes the test cover the
        // extras and component that Go2Util sets.
        Go2Util.startDetailActivity(BaseApplication.getInstance(), "mixmedia5", "VideoDetailStyle6", null, extras);
        Intent intent = shadowOf(BaseApplication.getInstance()).getNextStartedActivity();
        return Robolectric.buildActivity(VideoDetailStyle6Activity.class, intent).setup().get();
    }

    private VideoDetailStyle6Activity openLoaded() {
        VideoDetailStyle6Activity a = open();
        // A visible WebView is the loaded state; on failure it stays GONE.
        waitFor(() -> a.findViewById(R.id.webView).getVisibility() == View.VISIBLE);
        return a;
    }

    private String page(VideoDetailStyle6Activity a) {
        ShadowWebView.LoadDataWithBaseURL load = shadowOf((WebView) a.findViewById(R.id.webView))
                .getLastLoadDataWithBaseURL();
        // Returns an empty string when no HTML was loaded, so contains checks simply fail instead
        // of throwing.
        return load == null ? "" : load.data;
    }

    /** The share chooser last started from a, with its ACTION_SEND intent. */
    private Intent shared(VideoDetailStyle6Activity a) {
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    @Test
    public void detailFillsTemplateAndShowsCoverWithPlay() {
        VideoDetailStyle6Activity a = openLoaded();
        String html = page(a);
        assertTrue(html.contains("<h1>" + TITLE + "</h1>"));
        assertTrue(html.contains("新闻综合频道 2024-06-01 18:30"));
        assertTrue(html.contains("<p>首班车6:00发车，末班车23:00发车。</p>"));
        // Any "{{" left in the page would mean a template placeholder was not filled.
        assertFalse(html.contains("{{"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.video_play_img).getVisibility());
        ImageView cover = (ImageView) a.findViewById(R.id.video_img);
        waitFor(() -> cover.getDrawable() instanceof BitmapDrawable);
        // The detail request for id 1001 must have reached the server under this exact path.
        assertTrue(server.requests.contains("/news/detail?&id=1001"));
    }

    @Test
    public void playPlaysTheItemsVideo() {
        VideoDetailStyle6Activity a = openLoaded();
        a.findViewById(R.id.video_play_img).performClick();
        VideoView video = find(a.getWindow().getDecorView(), VideoView.class).get(0);
        // The video URL is built from the local server's port and the item id.
        assertEquals("http://127.0.0.1:" + server.getPort() + "/media/news_1001.mp4",
                shadowOf(video).getVideoURIString());
        assertTrue(video.isPlaying());
        assertEquals(View.GONE, a.findViewById(R.id.video_img).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.video_play_img).getVisibility());
    }

    @Test
    public void moreSharesTitleAndLinkAndBackCloses() {
        // The share text must be the title, one space, then the item's link. Back closes the
        // screen.
        VideoDetailStyle6Activity a = openLoaded();
        a.findViewById(R.id.video_more).performClick();
        Intent send = shared(a);
        assertEquals(TITLE + " https://news.example.com/a/1001.html", send.getStringExtra(Intent.EXTRA_TEXT));
        a.findViewById(R.id.video_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void bottomBarFavouriteShareAndComment() {
        VideoDetailStyle6Activity a = openLoaded();
        View favor = a.findViewById(R.id.detail6_favor);
        assertFalse(favor.isSelected());
        favor.performClick();
        // The favourite must outlive the screen: a second opening of the same id starts selected,
        // and tapping it again clears it.
        assertTrue(favor.isSelected());
        a.finish();

        VideoDetailStyle6Activity again = openLoaded();
        View favorAgain = again.findViewById(R.id.detail6_favor);
        assertTrue(favorAgain.isSelected());
        favorAgain.performClick();
        assertFalse(favorAgain.isSelected());

        again.findViewById(R.id.detail6_share).performClick();
        assertTrue(shared(again).getStringExtra(Intent.EXTRA_TEXT).contains(TITLE));
        again.findViewById(R.id.detail6_comment).performClick();
        assertEquals(BaseApplication.getInstance().getString(R.string.page_not_available), lastToast());
    }

    private int textZoom(VideoDetailStyle6Activity a) {
        return ((WebView) a.findViewById(R.id.webView)).getSettings().getTextZoom();
    }

    /** Opens the settings as the user centre does and clicks each of views. */
    private void set(int... views) {
        Go2Util.startDetailActivity(BaseApplication.getInstance(), "usercenter9", "ModUserCenterStyle9Setting", null, null);
        Activity settings = started();
        for (int view : views) {
            settings.findViewById(view).performClick();
        }
        settings.finish();
    }

    @Test
    public void settingsFontSizeAndNightModeReachTheDetail() {
        set(R.id.font_small_rb);
        VideoDetailStyle6Activity small = openLoaded();
        assertFalse(page(small).contains("<body class=\"night\">"));
        set(R.id.font_big_rb, R.id.setting_neight);
        VideoDetailStyle6Activity big = openLoaded();
        assertTrue(textZoom(big) > textZoom(small));
        assertTrue(page(big).contains("<body class=\"night\">"));
        set(R.id.setting_neight);
        assertFalse(page(openLoaded()).contains("<body class=\"night\">"));
    }

    @Test
    public void serverDownShowsFailureThatRetriesOnTap() {
        // The server is downed before opening, so the first load fails. Restarting it and tapping
        // the failure view must reload the article and hide the failure view.
        serverDown();
        VideoDetailStyle6Activity a = open();
        View failure = a.findViewById(R.id.loading_failure_layout);
        waitFor(() -> failure.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.webView).getVisibility());

        startServer();
        failure.performClick();
        waitFor(() -> a.findViewById(R.id.webView).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, failure.getVisibility());
        assertTrue(page(a).contains(TITLE));
    }
}
