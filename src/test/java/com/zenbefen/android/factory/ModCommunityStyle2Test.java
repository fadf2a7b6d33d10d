/*
 * Drives the circle module, the fragment tagged community2, against the local content server. The
 * tests cover its three tabs loaded from the board index and the cache used when the server is
 * down or answers with an invalid board. They also cover two module instances kept apart, tab
 * changes by swipe and tap, pull to refresh and paging, board taps, and the post button's sign-in
 * and popup. Helpers reach the module's fragment, its view pager and each tab page's list through
 * the child fragment manager. Most tests idle the looper until those lists have rows.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.modcommunitystyle2.R;
import com.zenbefen.android.factory.ui.views.viewpager.MyViewPager;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.XListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ModCommunityStyle2Test extends AppTestBase {

    /**
     * The activity under test; openCircle or the test itself must set it before any helper below
     * reads it.
     */
    private MainActivity main;

    @Before
    public void signOut() {
        // The token is a shared static that some tests set or fill by signing in, so each test
        // starts signed out.
        Variable.SETTING_USER_TOKEN = "";
    }

    private View circle() {
        // Throws while the fragment is not yet in the manager; inside waitFor that ends the wait
        // with an AssertionError instead of retrying.
        return main.getSupportFragmentManager().findFragmentByTag("community2").getView();
    }

    private MyViewPager pager() {
        return find(circle(), MyViewPager.class).get(0);
    }

    /**
     * Searches the circle fragment's child fragments for one of type page that already has a view,
     * and returns its first list, or null while that tab page is not created.
     */
    private ListViewLayout list(Class<?> page) {
        for (Fragment f : main.getSupportFragmentManager().findFragmentByTag("community2").getChildFragmentManager().getFragments()) {
            if (page.isInstance(f) && f.getView() != null) {
                return find(f.getView(), ListViewLayout.class).get(0);
            }
        }
        return null;
    }

    private int count(Class<?> page) {
        ListViewLayout list = list(page);
        // The -1 for a page without a view keeps waits on "> 0" or "== n" polling until the page
        // exists.
        return list == null ? -1 : list.getAdapter().getCount();
    }

    /**
     * Launches a fresh main activity and selects the circle entry; the 100 ms idle lets the
     * fragment transaction run.
     */
    private void openCircle() {
        main = launchMain();
        withText(main.findViewById(R.id.main_menu), "圈子").performClick();
        idleFor(100);
    }

    /**
     * Waits for rows on the channel and host pages; the life page is waited for separately, after
     * the pager moves to it.
     */
    private void openCircleAndLoad() {
        openCircle();
        waitFor(() -> count(ModCommunityStyle2ChannelFragment.class) > 0
                && count(ModCommunityStyle2HostFragment.class) > 0);
    }

    /**
     * Resolves ids from this module's R class through the application, for the texts expected in
     * toasts and list footers.
     */
    private String string(int id) {
        return BaseApplication.getInstance().getString(id);
    }

    /** Drags a finger across v from (x0, y0) to (x1, y1) in ten steps. */
    private void drag(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            // Every event shares downTime t and the moves advance 10 ms a step; for y0 10 and y1
            // 360 the moves land at 45, 80, and so on up to 360, before UP at t + 110.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    @Test
    public void circlePageShowsTitleAndThreeTabsFromServer() {
        openCircleAndLoad();
        assertEquals("圈子", texts(circle()).get(0));
        assertEquals(3, pager().getAdapter().getCount());
        // The board index is fetched with fid=0, then each tab's first page of 20: fid=3 is the
        // channel tab and fid=1 the host tab, as the refresh and paging tests below confirm.
        assertTrue(server.requests.contains("/bbs/forum_index?&fid=0"));
        assertTrue(server.requests.contains("/bbs/forum_index?&fid=3&offset=0&count=20"));
        assertTrue(server.requests.contains("/bbs/forum_index?&fid=1&offset=0&count=20"));
        // Moving the pager to index 2 loads the life tab, whose list has four rows.
        pager().setCurrentItem(2);
        waitFor(() -> count(ModCommunityStyle2LifeFragment.class) == 4);
        assertEquals("吃在本地", texts(row(list(ModCommunityStyle2LifeFragment.class), 0)).get(2));
    }

    /**
     * The first run fills the cache. After the activity finishes and the server stops, a new
     * activity still builds three tabs and keeps the failure layout hidden.
     */
    @Test
    public void circleTabsFromCacheWhenServerDown() {
        openCircleAndLoad();
        main.finish();
        serverDown();
        openCircle();
        waitFor(() -> pager().getAdapter() != null);
        assertEquals(3, pager().getAdapter().getCount());
        assertEquals(View.GONE, circle().findViewById(R.id.loading_failure_layout).getVisibility());
    }

    @Test
    public void invalidTabsAnswerWithNothingCachedShowsFailureView() {
        // Pointing the board index at fid=99 makes the server answer with an error message, shown
        // as a toast. With nothing cached, the pager gets no adapter, the failure text shows and
        // the request layout is hidden.
        ConfigureUtils.getApiData("community2").put("bbs_forum_index", "bbs/forum_index?fid=99");
        openCircle();
        waitFor(() -> texts(circle()).contains(string(R.string.loading_failure)));
        assertEquals("版块不存在", lastToast());
        assertNull(pager().getAdapter());
        assertEquals(View.GONE, circle().findViewById(R.id.request_layout).getVisibility());
    }

    @Test
    public void invalidTabsAnswerShowsCachedTabs() {
        ConfigureUtils.getApiData("community2").put("bbs_forum_index", "bbs/forum_index?fid=99");
        // the tab list as an earlier answer left it in the cache
        Util.save(Util.getFinalDb(), DBListBean.class, "[{\"id\":\"1\",\"title\":\"主持人\"},{\"id\":\"2\",\"title\":\"生活\"},{\"id\":\"3\",\"title\":\"频道\"}]",
                ConfigureUtils.getUrl(ConfigureUtils.getApiData("community2"), "bbs_forum_index"));
        // The tab list is saved under the URL that getUrl builds from the changed api entry, so it
        // matches the request the module makes and the three tabs come from the cache despite the
        // invalid answer.
        openCircle();
        waitFor(() -> pager().getAdapter() != null);
        assertEquals(3, pager().getAdapter().getCount());
        assertEquals(View.GONE, circle().findViewById(R.id.loading_failure_layout).getVisibility());
    }

    @Test
    public void twoCommunityModulesEachKeepTheirOwnBoards() {
        // The copies are new HashMaps, so changing the second module's title and api entry leaves
        // community2's own maps untouched.
        HashMap<String, String> data = new HashMap<>(ConfigureUtils.getModuleData("community2"));
        data.put("title", "圈子2");
        ConfigureUtils.module_map.put("community2b", data);
        ConfigureUtils.module_api_map.put("community2b", new HashMap<>(ConfigureUtils.getApiData("community2")));
        ConfigureUtils.getApiData("community2b").put("bbs_forum_index", "bbs/forum_index?fid=3");
        // Adding the sign to menu_signs puts the entry the test taps next, 圈子2, in the bottom
        // menu.
        ConfigureUtils.menu_signs.add("community2b");
        openCircleAndLoad();
        withText(main.findViewById(R.id.main_menu), "圈子2").performClick();
        idleFor(100);
        // its tabs are the boards of 3: its channel page is that of 1003
        View second = main.getSupportFragmentManager().findFragmentByTag("community2b").getView();
        // Waiting for the list as well as the request makes sure the page has been built before
        // checking that it is shown.
        waitFor(() -> server.requests.contains("/bbs/forum_index?fid=3&fid=1003&offset=0&count=20")
                && !find(second, ListViewLayout.class).isEmpty());
        assertTrue(find(second, ListViewLayout.class).get(0).isShown());

        // Back on the first module, a pull-down refresh must still send its plain fid=3 request,
        // with nothing from the second module mixed in.
        withText(main.findViewById(R.id.main_menu), "圈子").performClick();
        ListViewLayout list = list(ModCommunityStyle2ChannelFragment.class);
        // Requests recorded before the drag are skipped, so only a request sent by this refresh
        // can satisfy the wait.
        int before = server.requests.size();
        drag(list.getListView(), 100, 10, 100, 360);
        waitFor(() -> server.requests.subList(before, server.requests.size())
                .contains("/bbs/forum_index?&fid=3&offset=0&count=20"));
        // The extra idle lets the refreshed answer reach the adapter before the rows are counted.
        idleFor(500);
        assertEquals(20, list.getAdapter().getCount());
    }

    @Test
    public void recreatedCircleShowsItsBoardsAgain() {
        // Keeping the controller lets the same activity be recreated, as on a configuration
        // change; afterwards the circle must load both tabs again with 20 rows each and show the
        // channel list.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        withText(main.findViewById(R.id.main_menu), "圈子").performClick();
        waitFor(() -> count(ModCommunityStyle2ChannelFragment.class) == 20);
        // get returns the new activity instance, which replaces main so that the helpers look at
        // the recreated fragments.
        main = controller.recreate().get();
        withText(main.findViewById(R.id.main_menu), "圈子").performClick();
        waitFor(() -> count(ModCommunityStyle2ChannelFragment.class) == 20
                && count(ModCommunityStyle2HostFragment.class) == 20);
        assertTrue(list(ModCommunityStyle2ChannelFragment.class).isShown());
    }

    @Test
    public void swipingOrTappingSelectsTab() {
        openCircleAndLoad();
        TextView channel = (TextView) circle().findViewById(R.id.community2_channel);
        TextView host = (TextView) circle().findViewById(R.id.community2_host);
        TextView life = (TextView) circle().findViewById(R.id.community2_life);
        // Dragging right to left across the pager moves to the next tab, index 1 (host).
        drag(pager(), 300, 100, 20, 100);
        idleFor(300);
        assertEquals(1, pager().getCurrentItem());
        // The selected tab's text takes 0xFFED5565 and the others 0xFF413F3F; the selected tab
        // gets a resource background while the one left goes back to a ColorDrawable of color 0.
        assertEquals(0xFFED5565, host.getCurrentTextColor());
        assertEquals(0xFF413F3F, channel.getCurrentTextColor());
        assertEquals(R.drawable.community2_select_right,
                shadowOf(circle().findViewById(R.id.community2_host_tab).getBackground()).getCreatedFromResId());
        assertEquals(0, ((ColorDrawable) circle().findViewById(R.id.community2_channel_tab).getBackground()).getColor());

        // Tapping the life tab's header switches the pager straight to index 2.
        circle().findViewById(R.id.community2_life_tab).performClick();
        idleFor(300);
        assertEquals(2, pager().getCurrentItem());
        assertEquals(0xFFED5565, life.getCurrentTextColor());
        assertEquals(0xFF413F3F, host.getCurrentTextColor());
        assertEquals(R.drawable.community2_select_left,
                shadowOf(circle().findViewById(R.id.community2_life_tab).getBackground()).getCreatedFromResId());
        assertEquals(0, ((ColorDrawable) circle().findViewById(R.id.community2_host_tab).getBackground()).getColor());
    }

    @Test
    public void boardListPagesRefreshesAndLoadsMore() {
        openCircleAndLoad();
        ListViewLayout list = list(ModCommunityStyle2ChannelFragment.class);
        assertEquals(20, list.getAdapter().getCount());
        // row builds a row through the adapter, so its texts can be read without scrolling the
        // list.
        View first = row(list, 0);
        assertEquals(Arrays.asList("2019", "849", "新闻综合频道", "新闻热点随手聊"), texts(first));

        XListView listView = list.getListView();
        // Blanks any earlier refresh-time text, so the later wait passes only once the header
        // shows a new one after this refresh.
        for (TextView text : find(listView, TextView.class)) {
            if (text.getText().toString().startsWith("最后更新：")) {
                text.setText("");
            }
        }
        int before = server.requests.size();
        drag(listView, 100, 10, 100, 360);
        waitFor(() -> server.requests.subList(before, server.requests.size())
                .contains("/bbs/forum_index?&fid=3&offset=0&count=20"));
        waitFor(() -> texts(listView).toString().contains("最后更新："));

        // Four upward drags of 360 px bring the end of the list into view, which triggers the load
        // of the next page at offset 20.
        for (int i = 0; i < 4; i++) {
            drag(listView, 100, 370, 100, 10);
            idleFor(300);
        }
        waitFor(() -> list.getAdapter().getCount() >= 22);
        // The next page adds two rows (20 + 2 = 22); the idle before the exact check catches any
        // further load that would push the count higher, and afterwards the load-more text no
        // longer shows.
        idleFor(500);
        assertEquals(22, list.getAdapter().getCount());
        assertTrue(server.requests.contains("/bbs/forum_index?&fid=3&offset=20&count=20"));
        assertEquals("故事会", texts(row(list, 21)).get(2));
        assertFalse(texts(listView).contains(string(R.string.xlistview_load_more)));
    }

    @Test
    public void emptyNextPageEndsPagingWithNoMoreData() {
        openCircleAndLoad();
        ListViewLayout list = list(ModCommunityStyle2HostFragment.class);
        assertEquals(20, list.getAdapter().getCount());
        // The same upward drags on the host tab fetch its next page, fid=1 at offset 20, which
        // comes back empty: a no-more-data toast, still 20 rows, and no load-more text.
        for (int i = 0; i < 4; i++) {
            drag(list.getListView(), 100, 370, 100, 10);
            idleFor(300);
        }
        waitFor(() -> string(R.string.no_more_data).equals(lastToast()));
        assertTrue(server.requests.contains("/bbs/forum_index?&fid=1&offset=20&count=20"));
        assertEquals(20, list.getAdapter().getCount());
        assertFalse(texts(list.getListView()).contains(string(R.string.xlistview_load_more)));
    }

    @Test
    public void boardOpensOutlinkOrForumDetailByName() {
        openCircleAndLoad();
        ListViewLayout list = list(ModCommunityStyle2ChannelFragment.class);
        // Row 1 carries an outlink, so tapping it starts an ACTION_VIEW intent for that address.
        row(list, 1).performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.tvstation.example/bbs", view.getDataString());

        // Tapping row 0 shows the page-not-available toast and starts no activity.
        row(list, 0).performClick();
        assertEquals(string(R.string.page_not_available), lastToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void postSignedOutSignsInThenOffersTypes() {
        openCircleAndLoad();
        // Tapping post while signed out shows the sign-in toast. The module then signs in with the
        // test account by itself and, once a token is set, shows a popup with three post types.
        circle().findViewById(R.id.post_send_iv).performClick();
        assertEquals("请先登录", lastToast());
        waitFor(() -> latestPopup() != null && latestPopup().isShowing());
        assertTrue(server.requests.contains("/member/login?&username=test&password=123456"));
        assertFalse(Variable.SETTING_USER_TOKEN.isEmpty());
        View pop = latestPopup().getContentView();
        assertEquals(Arrays.asList("发帖子", "发活动", "发投票"), texts(pop));
        // The second entry shows the not-available toast and dismisses the popup.
        pop.findViewById(R.id.pop_edit2).performClick();
        assertEquals(string(R.string.page_not_available), lastToast());
        assertFalse(latestPopup().isShowing());

        // A second tap reuses the stored token and shows the popup at once.
        circle().findViewById(R.id.post_send_iv).performClick();
        assertTrue(latestPopup().isShowing());
        // signed in, no second sign-in: the life tab's request, sent after one would be, is answered first
        idleFor(600);
        pager().setCurrentItem(2);
        waitFor(() -> count(ModCommunityStyle2LifeFragment.class) == 4);
        // Exactly one sign-in request over the whole test.
        assertEquals(1, server.requests.stream().filter(r -> r.startsWith("/member/login")).count());
    }

    @Test
    public void postWithoutEventModulesOpensPlainEditor() {
        // With a token set and both event attributes removed from the module data, posting skips
        // the type popup and only shows the editor's not-available toast; latestPopup stays null
        // because no popup is ever made.
        Variable.SETTING_USER_TOKEN = "token";
        ConfigureUtils.getModuleData("community2").remove("attrs/event_sign");
        ConfigureUtils.getModuleData("community2").remove("attrs/event_vote_sign");
        openCircleAndLoad();
        circle().findViewById(R.id.post_send_iv).performClick();
        assertEquals(string(R.string.page_not_available), lastToast());
        assertNull(latestPopup());
    }

    @Test
    public void boardListEndAndPostButtonShowAboveTheMenu() {
        Variable.SETTING_USER_TOKEN = "token";
        openCircleAndLoad();
        ListViewLayout list = list(ModCommunityStyle2ChannelFragment.class);
        XListView listView = list.getListView();
        // the end of the list loads the next page
        waitFor(() -> scrollToEnd(listView) && list.getAdapter().getCount() == 22);
        idleFor(500);
        scrollToEnd(listView);
        idleFor(100);
        // Row 21 is the last row; its child index is the header count plus 21 minus the first
        // visible position, so one header with 15 first visible gives child 7.
        assertAboveMenu(main, listView.getChildAt(listView.getHeaderViewsCount() + 21 - listView.getFirstVisiblePosition()));
        // the board pages hold a hidden button of their own under the same id
        View post = find(circle(), View.class).stream().filter(v -> v.getId() == R.id.post_send_rl && v.isShown()).findFirst().get();
        assertAboveMenu(main, post);
        // tapOnScreen hands the touch to whatever view is on top at the button's centre, so the
        // popup opening shows that the menu does not cover the button.
        tapOnScreen(main, post);
        assertTrue(latestPopup().isShowing());
    }

    /**
     * The last PopupWindow the app created, whether or not it still shows; null before any has
     * been created.
     */
    private PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
