/*
 * Tests the audio item page: reached from a column detail or opened with an id and a VodBean, it
 * shows the title, play count and a brief that the title toggles, and it plays through the audio
 * service with pause, resume and seek. It also saves favourites locally or on the server, pages
 * comments from a cached first page, shows related items, shares and sends statistics. setUp
 * routes the JVM's HTTP proxy to the test server and registers two three-minute tracks with
 * ShadowMediaPlayer. restore clears the proxy, the cloud-collection flag and the static login
 * fields, because these are process-wide and would carry into later tests. waitForTimes polls the
 * time labels while running the services, so playback time can advance between checks.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout;
import com.zenbefen.android.util.SharedPreferenceService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.zenbefen.android.factory.modmixmediastyle5.R.drawable;
import static com.zenbefen.android.factory.modmixmediastyle5.R.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ModMixMediaStyle5VodAudioTest extends AudioPageTestBase {
    /**
     * The title the server gives item 3001, used in several assertions and in the share text.
     */
    private static final String TITLE = "清晨音乐会：海边的风";

    @Before
    public void setUp() {
        // the statistics' public-IP lookup names a fixed host: it reaches the content server
        System.setProperty("http.proxyHost", "127.0.0.1");
        // The proxy port is the test server's port, so proxied HTTP requests arrive at the content
        // server.
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        for (String id : new String[]{"3001", "3002"}) {
            // A duration of 180000 ms is what the page shows as the end time 03:00. The 200 ms is
            // the preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(media(id)), new ShadowMediaPlayer.MediaInfo(180000, 200));
        }
    }

    @After
    public void restore() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        // config_map is static, so the flag that the cloud test sets would otherwise stay on for
        // later tests.
        ConfigureUtils.config_map.remove("attrs/cloudCollection");
        // The chained assignment clears the token, id and name in one statement. The next line
        // clears the avatar and mobile.
        Variable.SETTING_USER_TOKEN = Variable.SETTING_USER_ID = Variable.SETTING_USER_NAME = "";
        Variable.SETTING_USER_AVATAR = Variable.SETTING_USER_MOBILE = "";
    }

    private String media(String id) {
        return "http://127.0.0.1:" + server.getPort() + "/media/audio_" + id + ".mp3";
    }

    /** Opens the item's page as the column detail does, with {id, vod_bean}. */
    private Activity open(String itemId) {
        // The bean carries only the id and the audio flag.
        VodBean bean = new VodBean();
        bean.setId(itemId);
        bean.setIs_audio("1");
        Bundle bundle = new Bundle();
        bundle.putString("id", itemId);
        bundle.putSerializable("vod_bean", bean);
        Go2Util.startDetailActivity(app, "mixmedia5", "ModMixMediaStyle5VodAudio", null, bundle);
        Activity screen = started();
        // open returns only once title_tv has text, so every test starts from a loaded page.
        waitFor(() -> text(screen, id.title_tv).length() > 0);
        return screen;
    }

    /** The back button: the page finishes and goes. */
    private void leave(Activity screen) {
        // The back button finishes the page. The controller then takes it through pause, stop and
        // destroy so its teardown runs.
        screen.findViewById(id.iv_back).performClick();
        page.pause().stop().destroy();
    }

    /** Waits, with the services running, until the time labels read current and end. */
    private void waitForTimes(Activity screen, String current, String end) {
        waitFor(() -> {
            runServices();
            // Both labels must match in the same poll, for example "00:01" and "03:00" one second
            // into the track.
            return current.equals(text(screen, id.cur_time)) && end.equals(text(screen, id.end_time));
        });
    }


    @Test
    public void audioItemFromColumnDetailShowsItselfAndPlays() {
        Bundle bundle = new Bundle();
        bundle.putString("id", "201");
        // Column 201 opens in Detail1, whose first row leads to the item page.
        Go2Util.startDetailActivity(app, "mixmedia5", "ModMixMediaStyle5Detail1", null, bundle);
        Activity column = started();
        waitFor(() -> !find(column.getWindow().getDecorView(), ListViewLayout.class).isEmpty()
                && list(column).getAdapter().getSize() > 0);
        row(list(column), 0).findViewById(id.mixmedia5_detail1_item_layout).performClick();
        Activity screen = started();
        assertEquals(ModMixMediaStyle5VodAudioActivity.class, screen.getClass());
        waitFor(() -> TITLE.equals(text(screen, id.title_tv)));
        // The play count comes from the item's server answer.
        assertEquals("1268次播放", text(screen, id.play_num));
        View brief = screen.findViewById(id.brief_tv);
        assertEquals(View.GONE, brief.getVisibility());
        // Each tap on the title flips the brief between GONE and VISIBLE.
        screen.findViewById(id.title_tv).performClick();
        assertEquals(View.VISIBLE, brief.getVisibility());
        assertEquals("海浪与钢琴的合奏，带你走进清晨的海边。", text(screen, id.brief_tv));
        screen.findViewById(id.title_tv).performClick();
        assertEquals(View.GONE, brief.getVisibility());

        Intent play = shadowOf(app).peekNextStartedService();
        assertEquals("play", play.getStringExtra("state"));
        // The page hands item 3001's media URL to the service with the state "play".
        assertEquals(media("3001"), play.getStringExtra("url"));
        waitForTimes(screen, "00:01", "03:00");
        assertEquals(drawable.video_player_pause, shownIcon(screen, id.pause_btn));
    }

    @Test
    public void failedOrOfflineItemRequestShowsTheRetryLayoutWhichLoadsTheItem() {
        Bundle bundle = new Bundle();
        bundle.putString("id", "3001");
        // The server is down before the page starts, so the item request fails and the failure
        // layout shows.
        serverDown();
        Go2Util.startDetailActivity(app, "mixmedia5", "ModMixMediaStyle5VodAudio", null, bundle);
        Activity screen = started();
        View failure = screen.findViewById(com.zenbefen.android.factory.compbase.R.id.loading_failure_layout);
        waitFor(() -> failure.getVisibility() == View.VISIBLE);
        // The failed page is closed before the offline case opens a new one.
        leave(screen);

        startServer();
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network, the retry layout is already VISIBLE when the page starts,
        // without any wait.
        shadowOf(network).setActiveNetworkInfo(null);
        Go2Util.startDetailActivity(app, "mixmedia5", "ModMixMediaStyle5VodAudio", null, bundle);
        Activity offline = started();
        View retry = offline.findViewById(com.zenbefen.android.factory.compbase.R.id.loading_failure_layout);
        assertEquals(View.VISIBLE, retry.getVisibility());
        // The network is restored before the tap, so the retry can load the item.
        shadowOf(network).setActiveNetworkInfo(online);
        retry.performClick();
        waitFor(() -> TITLE.equals(text(offline, id.title_tv)));
        assertEquals(View.GONE, retry.getVisibility());
    }

    @Test
    public void pauseResumeSeekAndPlayAgainAfterLeaving() {
        Activity screen = open("3001");
        waitForTimes(screen, "00:01", "03:00");
        screen.findViewById(id.pause_btn).performClick();
        waitFor(() -> {
            runServices();
            return "pause".equals(SharedPreferenceService.getInstance(app).get("audio_play_state", ""));
        });
        // Two idle seconds with no change in the time confirm that playback is paused.
        idleFor(2000);
        assertEquals("00:01", text(screen, id.cur_time));
        assertEquals(drawable.video_typetwo_play_btn_hover, shownIcon(screen, id.pause_btn));
        screen.findViewById(id.pause_btn).performClick();
        // Resuming carries on from where it paused, so the time moves on to 00:02.
        waitForTimes(screen, "00:02", "03:00");
        assertEquals(drawable.video_player_pause, shownIcon(screen, id.pause_btn));

        SeekBar bar = (SeekBar) screen.findViewById(id.seek_bar);
        // Progress 50 lands half way through the 03:00 track, which is 90 seconds, shown as 01:30.
        bar.setProgress(50);
        // setProgress alone does not end a drag, so the stop-tracking callback is called the way a
        // finished drag would call it.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        waitForTimes(screen, "01:30", "03:00");
        assertEquals(50, bar.getProgress());

        leave(screen);
        runServices();
        // Once the page has gone and the services have run, audio is null.
        assertNull(audio);
        Activity again = open("3001");
        // Reopening the item starts from the beginning again.
        waitForTimes(again, "00:01", "03:00");
    }

    @Test
    public void favouriteAddsAndRemovesTheItemInTheLocalStore() {
        Activity screen = open("3001");
        // Item 3001 starts out not favoured in the local store.
        assertEquals(drawable.mixmedia5_favor, shownIcon(screen, id.favor_buttom));
        screen.findViewById(id.favor_buttom).performClick();
        assertEquals("收藏成功", lastToast());
        assertEquals(drawable.mixmedia5_isfavor, shownIcon(screen, id.favor_buttom));
        leave(screen);

        Activity again = open("3001");
        // The favour survives leaving, because the reopened page reads it back from the local
        // store.
        assertEquals(drawable.mixmedia5_isfavor, shownIcon(again, id.favor_buttom));
        again.findViewById(id.favor_buttom).performClick();
        assertEquals("已取消收藏", lastToast());
        assertEquals(drawable.mixmedia5_favor, shownIcon(again, id.favor_buttom));
    }

    @Test
    public void cloudFavouriteKeepsTheItemOnTheServerForTheMember() {
        // With cloudCollection set to "1", favourites go to the server for the logged-in member.
        ConfigureUtils.config_map.put("attrs/cloudCollection", "1");
        LoginUtil.getInstance(app).goLogin("mixmedia5", null);
        // The login completes asynchronously, so the test waits until the token is set.
        waitFor(() -> !Variable.SETTING_USER_TOKEN.isEmpty());
        Activity screen = open("3001");
        screen.findViewById(id.favor_buttom).performClick();
        waitFor(() -> "收藏成功".equals(lastToast()));
        assertEquals(drawable.mixmedia5_isfavor, shownIcon(screen, id.favor_buttom));
        leave(screen);

        Activity again = open("3001");
        // The reopened page learns the favour from the server, so the icon is waited for rather
        // than checked at once.
        waitFor(() -> shownIcon(again, id.favor_buttom) == drawable.mixmedia5_isfavor);
        again.findViewById(id.favor_buttom).performClick();
        waitFor(() -> "已取消收藏".equals(lastToast()));
        assertEquals(drawable.mixmedia5_favor, shownIcon(again, id.favor_buttom));

        // With the token cleared, the favour request fails, the toast reports the failure and the
        // icon stays unfavoured.
        Variable.SETTING_USER_TOKEN = "";
        again.findViewById(id.favor_buttom).performClick();
        waitFor(() -> "收藏失败".equals(lastToast()));
        assertEquals(drawable.mixmedia5_favor, shownIcon(again, id.favor_buttom));
    }

    @Test
    public void commentsUnderTheHeaderWithTheirCountPageOnScrollFromACachedFirstPage() {
        ModMixMediaStyle5VodAudioActivity screen = (ModMixMediaStyle5VodAudioActivity) open("3001");
        RecyclerViewLayout list = find(screen.getWindow().getDecorView(), RecyclerViewLayout.class).get(0);
        RecyclerView recycler = find(list, RecyclerView.class).get(0);
        // The first comment page holds 20 comments, while the header reads the total of 22.
        waitFor(() -> list.getAdapter().getAdapterItemCount() == 20
                && "22".equals(text(screen, id.mixmedia_vod_player_footer_comment_num)));
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(recycler, 0);
        // A row is created and bound directly, so its texts can be read whatever is on screen.
        list.getAdapter().bindViewHolder(row, 1);
        assertEquals(Arrays.asList("听友小李", "2024-06-03 07:00", "每天早上都听，心情很好"), texts(row.itemView));

        // Scrolling to the last position loads the next page, which adds the remaining 2 comments.
        recycler.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> list.getAdapter().getAdapterItemCount() == 22);
        recycler.scrollToPosition(0);
        idleFor(500);
        // Going back to the top and idling must not request again, so the count stays at 22.
        assertEquals(22, list.getAdapter().getAdapterItemCount());

        serverDown();
        list.getAdapter().clearData();
        screen.onLoadMore(list, true);
        // The count is 20 at once, before any answer could arrive, so the first page comes from
        // the cache. The failed request then leaves it at 20.
        assertEquals(20, list.getAdapter().getAdapterItemCount());
        waitFor(() -> "网络连接失败，请稍后再试".equals(lastToast()));
        assertEquals(20, list.getAdapter().getAdapterItemCount());
    }

    @Test
    public void relatedItemsShowUpToFourAndOpenTheirPage() {
        Activity screen = open("3001");
        // The grid fills asynchronously and holds at most four related items.
        waitFor(() -> ((ViewGroup) screen.findViewById(id.mixmedia_vod_player_gridview)).getChildCount() == 4);
        ViewGroup grid = (ViewGroup) screen.findViewById(id.mixmedia_vod_player_gridview);
        assertEquals(Arrays.asList("清晨音乐会：林间晨曦", "2024-06-02"), texts(grid.getChildAt(0)));
        assertEquals(Arrays.asList("夜色温柔：星空下的吉他", "2024-06-02"), texts(grid.getChildAt(2)));
        assertEquals(Arrays.asList("夜色温柔：午夜来信", "2024-06-01"), texts(grid.getChildAt(3)));
        grid.getChildAt(0).performClick();
        Activity related = started();
        waitFor(() -> "清晨音乐会：林间晨曦".equals(text(related, id.title_tv)));
        related.findViewById(id.title_tv).performClick();
        // On this related item, tapping the title leaves the brief GONE.
        assertEquals(View.GONE, related.findViewById(id.brief_tv).getVisibility());
    }

    @Test
    public void shareHandsTitleAndLinkToTheChooser() {
        Activity screen = open("3001");
        screen.findViewById(id.share_buttom).performClick();
        // Share starts a chooser whose EXTRA_INTENT is an ACTION_SEND carrying the text.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("直播分享: " + TITLE + " 正在热播 https://www.example.com/vod/3001.html?_hgOutLink=live/livedetail&channel_id=3001",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void openingFavouringAndPlayTimeSendStatisticsToTheServer() {
        Activity screen = open("3001");
        // Waiting until 00:05 makes the reported play duration 5.
        waitForTimes(screen, "00:05", "03:00");
        screen.findViewById(id.favor_buttom).performClick();
        leave(screen);
        // Three events are expected: a click on open, a collect on favouring and a duration on
        // leaving.
        waitFor(() -> server.events.size() == 3);
        List<String> ops = new ArrayList<>();
        // The loop runs over a copy, so events that arrive meanwhile do not change the list while
        // it is read.
        for (Map<String, Object> event : new ArrayList<>(server.events)) {
            ops.add(String.valueOf(event.get("op_type")));
            assertEquals("3001", event.get("data_content_id"));
            assertEquals(TITLE, event.get("data_title"));
            // The statistics' IP lookup goes through the proxy to the test server, so every event
            // reports 127.0.0.1.
            assertEquals("127.0.0.1", event.get("ip"));
            // Only the duration event carries data_num, the 5 seconds played. The others have
            // none.
            assertEquals("duration".equals(event.get("op_type")) ? "5" : null, event.get("data_num"));
        }
        // The events may arrive in any order, so the types are sorted before they are compared.
        ops.sort(null);
        assertEquals(Arrays.asList("click", "collect", "duration"), ops);
    }
}
