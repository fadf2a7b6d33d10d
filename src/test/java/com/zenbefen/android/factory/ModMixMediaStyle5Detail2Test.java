/*
 * Drives the video column detail screen against the local test server: opening it by name with a
 * column id, the column header, the two-per-row item list, playing a tapped item, paging on
 * scroll, coming back after a rotation and retrying after a failed request. Each test opens the
 * screen with Go2Util and an "id" extra, or from the launcher's column carousel. It then waits
 * through items() until the adapter holds the expected number of items before asserting on rows.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.comp.CompSliderStyle9View;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.views.ListViewLayout;

import org.junit.Test;

import java.util.Arrays;

import static com.zenbefen.android.factory.modmixmediastyle5.R.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ModMixMediaStyle5Detail2Test extends AppTestBase {

    /**
     * Opens the column's video detail by name, as ModMixMediaStyle5Api names it (MIX_VOD_DETAIL),
     * with the column's id.
     */
    private Activity open(String columnId) {
        // Only the column id goes in the extras, so the header and the list the tests check have
        // to come from the screen's own requests for that column.
        Bundle extras = new Bundle();
        extras.putString("id", columnId);
        Go2Util.startDetailActivity(BaseApplication.getInstance(), "mixmedia5", "ModMixMediaStyle5Detail2", null, extras);
        // started() picks up the activity that the call above launched, so it must come after the
        // start call.
        return started();
    }

    /** The screen's item list once it holds count items. */
    private ListViewLayout items(Activity screen, int count) {
        // The first condition short-circuits, so list(screen) is only called once a ListViewLayout
        // is in the view tree. getSize() counts items, not rows, so a count of 20 means 10 rows at
        // two per row.
        waitFor(() -> !find(screen.getWindow().getDecorView(), ListViewLayout.class).isEmpty()
                && list(screen).getAdapter().getSize() == count);
        return list(screen);
    }

    @Test
    public void showsColumnAndItemsTwoToARowAndPlaysTappedItem() {
        Activity screen = open("101");
        ListViewLayout list = items(screen, 20);
        assertEquals("新闻夜航", texts(screen.findViewById(id.mixmedia5_vod_detail_name)).get(0));
        assertEquals("每晚梳理一天要闻，深度解读热点事件。", texts(screen.findViewById(id.mixmedia5_vod_detail_brief)).get(0));
        ImageView picture = (ImageView) screen.findViewById(id.mixmedia5_vod_detail_image);
        waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);
        // Twenty items at two per row give 10 rows from getCount(), while getSize() stays at 20.
        assertEquals(10, list.getAdapter().getCount());
        View first = row(list, 0);
        // A row's texts come left cell first: the name and date of one item, then the name and
        // date of the next.
        assertEquals(Arrays.asList("新闻夜航 6月3日", "2024-06-03", "新闻夜航 6月2日", "2024-06-02"), texts(first));

        // layout02 is the right-hand cell of the first row, so the second item plays, and its
        // media is vod_1002.
        first.findViewById(id.mixmedia_vod_detail_list_item_layout02).performClick();
        VideoView video = find(screen.getWindow().getDecorView(), VideoView.class).get(0);
        assertEquals("http://127.0.0.1:" + server.getPort() + "/media/vod_1002.mp4", shadowOf(video).getVideoURIString());
        assertTrue(video.isPlaying());
        // Once playback starts, the column picture is hidden and no longer takes space.
        assertEquals(View.GONE, picture.getVisibility());

        // Scrolled to the end, the next page starts after the items shown, not after the rows.
        list.getListView().setSelection(list.getListView().getCount() - 2);
        // The pause lets the selection settle before the scroll that should trigger the next page.
        idleFor(100);
        list.getListView().scrollListBy(500);
        // The first page's 20 items plus the 12 the next page returns give 32.
        waitFor(() -> list.getAdapter().getSize() == 32);
        // offset=20 is the number of items already held; counting rows instead would have sent
        // offset=10.
        assertTrue(server.requests.contains("/mixmedia/vod?&count=20&column_id=101&offset=20"));
        // At two per row, row 15 holds items 30 and 31, the last two of the second page.
        assertEquals(Arrays.asList("新闻夜航 5月4日", "2024-05-04", "新闻夜航 5月3日", "2024-05-03"), texts(row(list, 15)));
    }

    @Test
    public void theColumnListsSlideOpensTheColumnsVideoDetail() {
        MainActivity main = launchMain();
        // The more icon only exists once the video page has built its column section, so the click
        // waits for it.
        waitFor(() -> main.findViewById(id.mixmedia5_icon_more) != null);
        main.findViewById(id.mixmedia5_icon_more).performClick();
        Activity columns = started();
        waitFor(() -> !find(columns.getWindow().getDecorView(), CompSliderStyle9View.class).isEmpty());
        ViewPager slides = find(columns.getWindow().getDecorView(), ViewPager.class).get(0);
        // the pager's position 3 is the third slide, 城市零距离
        ((View) slides.getAdapter().instantiateItem(slides, 3)).performClick();
        // The slide click starts the column's detail screen, which started() then returns.
        Activity screen = started();
        // Column 102 answers with 4 items, which is 2 rows.
        ListViewLayout list = items(screen, 4);
        assertEquals("城市零距离", texts(screen.findViewById(id.mixmedia5_vod_detail_name)).get(0));
        assertEquals(Arrays.asList("菜市场里的烟火气", "2024-06-03", "老街区的新变化", "2024-06-02"), texts(row(list, 0)));
    }

    @Test
    public void audioColumnOpensWithItsLastItemAlone() {
        Activity screen = open("201");
        ListViewLayout list = items(screen, 3);
        assertEquals("清晨音乐会", texts(screen.findViewById(id.mixmedia5_vod_detail_name)).get(0));
        // Three items at two per row make 2 rows, and the second row holds item 3 on its own.
        assertEquals(2, list.getAdapter().getCount());
        View last = row(list, 1);
        assertEquals(Arrays.asList("清晨音乐会：春日序曲", "2024-06-01"), texts(last));
        // The empty right cell is INVISIBLE rather than GONE, so it still takes its layout space
        // and the lone item keeps its half of the row.
        assertEquals(View.INVISIBLE, last.findViewById(id.mixmedia_vod_detail_list_item_layout02).getVisibility());
    }

    @Test
    public void columnComesBackAfterARotation() {
        // The list is loaded first, so the recreation has a filled screen to rebuild.
        items(open("102"), 4);
        // A rotation recreates the screen, and the system its fragment.
        Activity again = page.recreate().get();
        // The header is shown again on the new activity instance.
        assertEquals("城市零距离", texts(again.findViewById(id.mixmedia5_vod_detail_name)).get(0));
        items(again, 4);
    }

    @Test
    public void serverDownShowsFailureThatRetriesOnTap() {
        // The server goes down before the screen opens, so its first request fails.
        serverDown();
        Activity screen = open("102");
        View failure = screen.findViewById(com.zenbefen.android.factory.compbase.R.id.loading_failure_layout);
        waitFor(() -> failure.getVisibility() == View.VISIBLE);
        // While the failure layout shows, the content root is GONE.
        assertEquals(View.GONE, screen.findViewById(id.root_view).getVisibility());

        // The server is back before the tap, so the retry can reach it.
        startServer();
        failure.performClick();
        ListViewLayout list = items(screen, 4);
        // A successful retry hides the failure layout again.
        assertEquals(View.GONE, failure.getVisibility());
        assertEquals(Arrays.asList("菜市场里的烟火气", "2024-06-03", "老街区的新变化", "2024-06-02"), texts(row(list, 0)));
    }
}
