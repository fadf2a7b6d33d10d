/*
 * Tests the launcher's mixmedia5 page: switching between the video and audio tabs, TV channels
 * three to a row, falling back to a cached list when offline, radio channels two to a row, the
 * column carousels and their requests, tapping a channel, and starting a screen by name through
 * Go2Util. page() finds a tab's view by looking through the child fragments of the main activity's
 * fragments. launchAndLoad waits until both tabs' lists have rows. The main field is set by each
 * test and read by page(), so page() must only be called after a launch.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.fragment.ModMixMediaStyle5AudioFragment;
import com.zenbefen.android.factory.fragment.ModMixMediaStyle5VideoFragment;
import com.zenbefen.android.factory.ui.views.viewpager.MyViewPager;
import com.zenbefen.android.factory.ui.views.viewpager.SlideViewPager;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.views.ListViewLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ModMixMediaStyle5Test extends AppTestBase {

    /**
     * This is assigned by each test's launch. Reading it before that leaves page() with nothing to
     * search.
     */
    private MainActivity main;

    private View page(Class<?> fragment) {
        // The video and audio pages are child fragments one level below the main activity's
        // fragments, so both levels are searched.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            for (android.support.v4.app.Fragment child : f.getChildFragmentManager().getFragments()) {
                if (fragment.isInstance(child)) {
                    return child.getView();
                }
            }
        }
        throw new AssertionError("no page " + fragment);
    }

    private long columnRequests(String type) {
        // The requests are matched on the path and type prefix, so a request counts whatever the
        // rest of its query string holds.
        return server.requests.stream().filter(r -> r.startsWith("/mixmedia/column?type=" + type)).count();
    }

    private void launchAndLoad() {
        main = launchMain();
        // Both tabs' lists must have rows before the test goes on, not just the tab on screen.
        waitFor(() -> list(page(ModMixMediaStyle5VideoFragment.class)).getAdapter().getCount() > 0
                && list(page(ModMixMediaStyle5AudioFragment.class)).getAdapter().getCount() > 0);
    }

    @Test
    public void videoAndAudioTabsSwitchPages() {
        main = launchMain();
        MyViewPager pager = find(main.findViewById(R.id.main_content), MyViewPager.class).get(0);
        TextView video = (TextView) withText(main.findViewById(R.id.main_content), "视频");
        TextView audio = (TextView) withText(main.findViewById(R.id.main_content), "音频");
        ((View) audio.getParent()).performClick();
        // The pause lets the pager finish moving to the tapped tab before its position is checked.
        idleFor(300);
        assertEquals(1, pager.getCurrentItem());
        // The selected tab's label is red, and the other is dark grey.
        assertEquals(0xFFED5565, audio.getCurrentTextColor());
        assertEquals(0xFF413F3F, video.getCurrentTextColor());
        ((View) video.getParent()).performClick();
        idleFor(300);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0xFFED5565, video.getCurrentTextColor());
        assertEquals(0xFF413F3F, audio.getCurrentTextColor());
    }

    @Test
    public void tvChannelsThreeToARowWithLogoAndProgrammes() {
        launchAndLoad();
        ListViewLayout list = list(page(ModMixMediaStyle5VideoFragment.class));
        assertEquals(3, list.getAdapter().getCount());
        View first = row(list, 0);
        List<String> texts = texts(first);
        // Nine texts in a row means three channels with three texts each: a name at 0, 3 and 6,
        // followed by two programme texts.
        assertEquals(9, texts.size());
        assertEquals(Arrays.asList("新闻综合频道", "都市生活频道", "影视剧频道"),
                Arrays.asList(texts.get(0), texts.get(3), texts.get(6)));
        assertFalse(texts.get(1).isEmpty());
        assertFalse(texts.get(2).isEmpty());
        // The last row is short, so its second cell is INVISIBLE and keeps its space.
        assertEquals(View.INVISIBLE, row(list, 2).findViewById(
                com.zenbefen.android.factory.modmixmediastyle5.R.id.mixMedia5_video_item_channe_layout2).getVisibility());
        ImageView logo = (ImageView) first.findViewById(com.zenbefen.android.factory.modmixmediastyle5.R.id.mixmedia5_logo1);
        // The logo loads asynchronously, so the test waits until it is a bitmap.
        waitFor(() -> logo.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void tvChannelsFailureViewThenCachedList() {
        // With the server down and nothing loaded before, the video tab shows the loading-failure
        // text.
        serverDown();
        main = launchMain();
        waitFor(() -> texts(page(ModMixMediaStyle5VideoFragment.class)).contains(
                BaseApplication.getInstance().getString(R.string.loading_failure)));

        startServer();
        // A successful load here provides the list that the later offline launch shows.
        launchAndLoad();
        main.finish();
        serverDown();
        // The toast count is reset so that only this launch's two connection errors are counted.
        ShadowToast.reset();
        main = launchMain();
        // the refresh is over once the connection errors of both lists, video and audio, are in
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        // The offline launch still shows the 3 rows that were loaded before, and no failure text.
        assertEquals(3, list(page(ModMixMediaStyle5VideoFragment.class)).getAdapter().getCount());
        assertTrue(texts(page(ModMixMediaStyle5VideoFragment.class)).contains("新闻综合频道"));
        assertFalse(texts(page(ModMixMediaStyle5VideoFragment.class)).contains(
                BaseApplication.getInstance().getString(R.string.loading_failure)));
    }

    @Test
    public void radioChannelsTwoToARow() {
        launchAndLoad();
        ListViewLayout list = list(page(ModMixMediaStyle5AudioFragment.class));
        assertEquals(2, list.getAdapter().getCount());
        List<String> texts = texts(row(list, 0));
        // Two radio channels with three texts each make 6 texts, with the names at 0 and 3.
        assertEquals(6, texts.size());
        assertEquals("城市之声", texts.get(0));
        assertEquals("交通广播", texts.get(3));
    }

    @Test
    public void columnCarouselsPageThreeIconsUnderConfiguredTitles() {
        launchAndLoad();
        ListViewLayout videoList = list(page(ModMixMediaStyle5VideoFragment.class));
        // The list is moved to its last row before the test waits for the carousel adapters.
        videoList.getListView().setSelection(videoList.getListView().getCount() - 1);
        View videoPage = page(ModMixMediaStyle5VideoFragment.class);
        View audioPage = page(ModMixMediaStyle5AudioFragment.class);
        waitFor(() -> find(videoPage, SlideViewPager.class).get(0).getAdapter() != null
                && find(audioPage, SlideViewPager.class).get(0).getAdapter() != null);
        SlideViewPager carousel = find(videoPage, SlideViewPager.class).get(0);
        // The video carousel has 3 pages and the audio carousel 2, each holding up to three column
        // icons.
        assertEquals(3, carousel.getAdapter().getCount());
        assertTrue(texts(videoPage).contains("电视栏目"));
        assertTrue(texts(audioPage).contains("广播栏目"));
        assertEquals(2, find(audioPage, SlideViewPager.class).get(0).getAdapter().getCount());

        // The carousel also turns on a timer, so the arrows are checked from wherever it stands.
        int start = carousel.getCurrentItem();
        videoPage.findViewById(com.zenbefen.android.factory.modmixmediastyle5.R.id.mixmedia5_right).performClick();
        // Right advances one page and wraps, so a start of 2 gives (2 + 1) % 3 = 0.
        assertEquals((start + 1) % 3, carousel.getCurrentItem());
        videoPage.findViewById(com.zenbefen.android.factory.modmixmediastyle5.R.id.mixmedia5_left).performClick();
        videoPage.findViewById(com.zenbefen.android.factory.modmixmediastyle5.R.id.mixmedia5_left).performClick();
        // Two lefts from start + 1 land on start - 1. This is written as start + 2 mod 3 to avoid
        // a negative value, so a start of 0 gives 2.
        assertEquals((start + 2) % 3, carousel.getCurrentItem());

        videoPage.findViewById(com.zenbefen.android.factory.modmixmediastyle5.R.id.mixmedia5_foot_item1).performClick();
        // A column icon starts Detail1 with the column's id and the module sign "mixmedia5".
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ModMixMediaStyle5Detail1Activity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getStringExtra("id").startsWith("10"));
        assertEquals("mixmedia5", started.getStringExtra("sign"));
    }

    @Test
    public void audioCarouselRequestedLikeVideoCarousel() {
        launchAndLoad();
        // each carousel asks once more when its first answer is in, then no more
        waitFor(() -> columnRequests("video") == 2 && columnRequests("audio") >= 2);
        // Both carousels must end up with the same number of column requests.
        assertEquals(columnRequests("video"), columnRequests("audio"));
    }

    @Test
    public void tappingChannelSaysLivePageNotAvailable() {
        launchAndLoad();
        ListViewLayout list = list(page(ModMixMediaStyle5VideoFragment.class));
        row(list, 0).findViewById(com.zenbefen.android.factory.modmixmediastyle5.R.id.mixMedia5_video_item_channe_layout1).performClick();
        // Tapping a TV channel only shows the page-not-available toast and starts no activity.
        assertEquals(BaseApplication.getInstance().getString(R.string.page_not_available), lastToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void openByNameStartsActivityWithBundleAndSign() {
        main = launchMain();
        Bundle extras = new Bundle();
        extras.putString("id", "7");
        // Go2Util resolves the sign and the page name to ModMixMediaStyle5List1Activity, passes
        // the extras on and adds "sign".
        Go2Util.startDetailActivity(main, "mixmedia5", "ModMixMediaStyle5List1", null, extras);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ModMixMediaStyle5List1Activity.class.getName(), started.getComponent().getClassName());
        assertEquals("7", started.getStringExtra("id"));
        assertEquals("mixmedia5", started.getStringExtra("sign"));
    }
}
