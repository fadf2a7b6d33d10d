/*
 * Tests the live radio page: it hands the channel's stream to the audio service, lists the day's
 * programmes with the on-air one marked, keeps its play state in SharedPreferenceService across
 * leaving and reopening, survives a rotation, and handles a TV channel id and a failed request.
 * setUp registers a one-hour stream for channel 8 with ShadowMediaPlayer so the shadow player can
 * prepare it. waitForState runs the services and reads the "audio_play_state" preference on every
 * poll, which ties each check to what the service has actually saved. The schedule helpers read
 * the PlayBeans behind the first ListView so that rows can be compared with their data.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.ModMixMediaStyle5AudioAdapter;
import com.zenbefen.android.factory.player.bean.PlayBean;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.util.SharedPreferenceService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.zenbefen.android.factory.modmixmediastyle5.R.drawable;
import static com.zenbefen.android.factory.modmixmediastyle5.R.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ModMixMediaStyle5LiveAudioTest extends AudioPageTestBase {
    /**
     * This is the preference store where the page and the service save the play state that the
     * tests read back.
     */
    private SharedPreferenceService prefs;

    @Before
    public void setUp() {
        prefs = SharedPreferenceService.getInstance(app);
        // MediaInfo takes a duration of 3600000 ms, one hour, and a preparation delay of 200 ms.
        // The stream URL must match what the page sends to the service exactly for the shadow
        // player to find it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream("8")), new ShadowMediaPlayer.MediaInfo(3600000, 200));
    }

    private String stream(String channelId) {
        // The exact URL form that the started service intent must carry for channel 8.
        return "http://127.0.0.1:" + server.getPort() + "/live/" + channelId + ".m3u8";
    }

    /** Opens the page as the audio item page's links do, with only {id}. */
    private Activity open(String channelId) {
        // Only "id" is set, as the launcher's channel links do, so the channel's name, stream and
        // schedule must come from the page's own request.
        Bundle bundle = new Bundle();
        bundle.putString("id", channelId);
        Go2Util.startDetailActivity(app, "mixmedia5", "ModMixMediaStyle5LiveAudio", null, bundle);
        return started();
    }

    /** Waits, with the service running, until it has saved the play state. */
    private void waitForState(String state) {
        // Every poll first runs the pending services, so the state can advance between checks. The
        // default "" never equals a real state.
        waitFor(() -> {
            runServices();
            return state.equals(prefs.get("audio_play_state", ""));
        });
    }

    private static ListView schedule(Activity screen) {
        // The schedule is the first ListView found in the page's view tree.
        return find(screen.getWindow().getDecorView(), ListView.class).get(0);
    }

    private static List<PlayBean> programmes(Activity screen) {
        // The schedule's adapter is a DataListAdapter, and its items are the PlayBeans the rows
        // are drawn from.
        return ((com.zenbefen.android.factory.adapter.DataListAdapter) schedule(screen).getAdapter()).getItems();
    }

    /** The row of the programme that the answer marks as on air (zhi_play). */
    private static int live(Activity screen) {
        // Starts at -1 and overwrites it with every index whose getZhi_play is "1", so the result
        // is the last flagged row. For example, flags on rows 2 and 3 give 3, and no flags gives
        // -1.
        int live = -1;
        for (int i = 0; i < programmes(screen).size(); i++) {
            live = "1".equals(programmes(screen).get(i).getZhi_play()) ? i : live;
        }
        return live;
    }

    /** The launcher's list of radio channels. */
    private static ListViewLayout radio(MainActivity main) {
        // The launcher shows several ListViewLayouts, so the radio list is told apart by its
        // adapter type.
        for (ListViewLayout list : find(main.findViewById(R.id.main_content), ListViewLayout.class)) {
            if (list.getAdapter() instanceof ModMixMediaStyle5AudioAdapter) {
                return list;
            }
        }
        throw new AssertionError("no radio channels");
    }

    @Test
    public void liveRadioShowsTheChannelPlaysItsStreamAndTellsTodaysProgrammesApart() {
        Activity screen = open("8");
        // Both the channel name and the schedule list must be on screen before the test goes on.
        waitFor(() -> "城市之声".equals(text(screen, id.mixmedia5_live_audio_name))
                && !find(screen.getWindow().getDecorView(), ListView.class).isEmpty());
        // The page tells the player service what to do through extras: "state" is "play" and "url"
        // is the channel's stream.
        Intent play = shadowOf(app).peekNextStartedService();
        assertEquals("play", play.getStringExtra("state"));
        assertEquals(stream("8"), play.getStringExtra("url"));
        waitForState("playing");
        // While playing, the control shows the pause icon.
        assertEquals(drawable.video_player_pause, shownIcon(screen, id.mixmedia5_live_audio_pause));

        List<PlayBean> programmes = programmes(screen);
        List<String> titles = new ArrayList<>();
        for (PlayBean programme : programmes) {
            titles.add(programme.getTitle());
        }
        assertEquals(Arrays.asList("夜色温柔", "清晨资讯", "城市早高峰", "午间快报", "下午茶时间", "城市夜听"), titles);
        int live = live(screen);
        // The programme label shows the title of the row flagged as on air.
        assertEquals(programmes.get(live).getTitle(), text(screen, id.mixmedia5_live_audio_program));
        ListView list = schedule(screen);
        for (int i = 0; i < programmes.size(); i++) {
            // getView with a null convert view builds a fresh row for every index, including rows
            // that are off screen.
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(programmes.get(i).getStart_time(), ((TextView) row.findViewById(id.item_time)).getText().toString());
            // past programmes can still be seen (attrs/canSeeBack), the live one is marked, those to come are grey
            int colour = i < live ? 0xff666666 : i == live ? 0xffed5565 : 0xffb4b4b4;
            assertEquals(colour, ((TextView) row.findViewById(id.item_name)).getCurrentTextColor());
            // Only the on-air row shows its mark. For example, with live at 3, rows 0 to 2 expect
            // 0xff666666, row 3 expects 0xffed5565, and rows 4 and 5 expect 0xffb4b4b4.
            assertEquals(i == live ? View.VISIBLE : View.INVISIBLE, row.findViewById(id.item_mark).getVisibility());
        }
    }

    @Test
    public void theLiveRadioPageComesBackAfterARotation() {
        Activity screen = open("8");
        waitFor(() -> !find(screen.getWindow().getDecorView(), ListView.class).isEmpty());
        // A rotation recreates the screen, and the system its fragments.
        Activity again = page.recreate().get();
        // After recreation the new instance must show the name again and have a non-empty
        // schedule, not just an empty list.
        waitFor(() -> "城市之声".equals(text(again, id.mixmedia5_live_audio_name))
                && !find(again.getWindow().getDecorView(), ListView.class).isEmpty() && !programmes(again).isEmpty());
    }

    @Test
    public void aRadioChannelOnTheLaunchersAudioPageOpensItsLiveRadioPage() {
        MainActivity main = launchMain();
        ((View) withText(main.findViewById(R.id.main_content), "音频").getParent()).performClick();
        waitFor(() -> radio(main).getAdapter().getCount() > 0);
        // layout1 is the left cell of the radio list's first row, which is channel 8.
        row(radio(main), 0).findViewById(id.mixMedia5_video_item_channe_layout1).performClick();
        Activity screen = started();
        waitFor(() -> "城市之声".equals(text(screen, id.mixmedia5_live_audio_name))
                && !find(screen.getWindow().getDecorView(), ListView.class).isEmpty());
        // The page opened from the launcher gets the same schedule as the one opened directly.
        assertEquals("清晨资讯", programmes(screen).get(1).getTitle());
        assertEquals(stream("8"), shadowOf(app).peekNextStartedService().getStringExtra("url"));
        waitForState("playing");
    }

    @Test
    public void backKeepsThePlayStateAndReopeningTheChannelLeavesItPlaying() {
        Activity screen = open("8");
        waitForState("playing");
        // A tap on the control while playing pauses the stream.
        screen.findViewById(id.mixmedia5_live_audio_pause).performClick();
        waitForState("pause");
        assertEquals(drawable.video_typetwo_play_btn_hover, shownIcon(screen, id.mixmedia5_live_audio_pause));
        int live = live(screen);
        // The back key finishes the page and saves the channel's state on the way out.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
        assertEquals("8", prefs.get("live_play_id", ""));
        assertEquals("pause", prefs.get("audio_play_state", ""));
        // The defaults -2 and -1 are not among the expected values, so a key that was never
        // written fails the check.
        assertEquals(live, prefs.get("live_play_position", -2));
        assertEquals(0, prefs.get("live_play_zone", -1));
        // The finished page is taken through the rest of its lifecycle, then the services run so
        // they can act on it.
        page.pause().stop().destroy();
        runServices();

        Activity again = open("8");
        waitFor(() -> "城市之声".equals(text(again, id.mixmedia5_live_audio_name)));
        // Reopening a paused channel starts no service, and the page shows the play icon instead.
        assertNull(shadowOf(app).peekNextStartedService());
        assertEquals(drawable.video_typetwo_play_btn_hover, shownIcon(again, id.mixmedia5_live_audio_pause));
        again.findViewById(id.mixmedia5_live_audio_pause).performClick();
        // Resuming sends the state "playing", not the "play" that a fresh start sends.
        assertEquals("playing", shadowOf(app).peekNextStartedService().getStringExtra("state"));
        waitForState("playing");
        assertEquals(drawable.video_player_pause, shownIcon(again, id.mixmedia5_live_audio_pause));
    }

    /** The pixels of the view as the screen shows it, over what lies behind it. */
    private static int[] pixels(Activity screen, int viewId) {
        // The whole decor is drawn so that the view's pixels include whatever shows through its
        // transparent parts.
        View decor = screen.getWindow().getDecorView(), view = screen.findViewById(viewId);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        int[] pixels = new int[view.getWidth() * view.getHeight()];
        // The stride is the view's width, and the crop starts at the view's on-screen position, so
        // the array holds exactly the view's rectangle.
        bitmap.getPixels(pixels, 0, view.getWidth(), at[0], at[1], view.getWidth(), view.getHeight());
        return pixels;
    }

    /**
     * The NATIVE graphics mode below makes Robolectric really draw the views, so the pixel
     * comparisons see drawn content.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thePlayPauseControlStandsOutAndPausingChangesIt() {
        Activity screen = open("8");
        waitForState("playing");
        int[] playing = pixels(screen, id.mixmedia5_live_audio_pause);
        // More than one distinct colour means the control stands apart from a flat background.
        assertTrue(Arrays.stream(playing).distinct().count() > 1);
        screen.findViewById(id.mixmedia5_live_audio_pause).performClick();
        waitForState("pause");
        int[] paused = pixels(screen, id.mixmedia5_live_audio_pause);
        assertTrue(Arrays.stream(paused).distinct().count() > 1);
        // The playing and paused drawings must differ somewhere.
        assertFalse(Arrays.equals(playing, paused));
    }

    @Test
    public void aTvChannelOnlyTurnsWithTheSensorAndAFailedRequestLeaves() {
        FragmentActivity tv = (FragmentActivity) open("1");
        // For this channel the page only asks for sensor orientation.
        waitFor(() -> tv.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        // No fragments are added and no audio service is started for channel 1.
        assertTrue(tv.getSupportFragmentManager().getFragments().isEmpty());
        assertNull(shadowOf(app).peekNextStartedService());

        serverDown();
        Activity radio = open("8");
        // When the channel request fails, the page finishes itself after a connection-failure
        // toast.
        waitFor(radio::isFinishing);
        assertEquals("网络连接失败，请稍后再试", lastToast());
    }
}
