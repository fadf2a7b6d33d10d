/*
 * Robolectric tests for the mixmedia5 column screens: the column list with its slider, cards,
 * search suggestions and search history; the column detail page with paging, rotation and
 * subscribing; and the my-subscriptions page. Screens are started the way the app starts them, by
 * module and screen name through Go2Util, and the started activity is then taken from the base
 * class. Loading is asynchronous, so every check waits on a condition. The @After method undoes
 * the global state some tests change: proxy properties, the page size and the signed-in user.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.MixMediaSearchHistoryAdapter;
import com.zenbefen.android.factory.comp.CompSliderStyle9View;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.widget.SearchPopWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static com.zenbefen.android.factory.modmixmediastyle5.R.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ModMixMediaStyle5ColumnsTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signOut() {
        // Each test starts signed out. Some tests sign in, and the subscribe test signs in by
        // tapping.
        Variable.SETTING_USER_TOKEN = "";
    }

    @After
    public void restore() {
        // The proxy is set only by the my-subscriptions test. Clearing it sends the next test's
        // requests direct again.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        // Restores the page size of 20 that the subscriptions test lowers to 2.
        Variable.DEFAULT_COUNT = 20;
        Variable.SETTING_USER_TOKEN = Variable.SETTING_USER_ID = Variable.SETTING_USER_NAME = "";
        Variable.SETTING_USER_AVATAR = Variable.SETTING_USER_MOBILE = "";
    }

    /** Opens the screen by name as the app does, with the extras given as "key", "value", ... */
    private Activity open(String name, String... extras) {
        Bundle bundle = new Bundle();
        // Extras come in key, value pairs: ("id", "101", "name", "新闻夜航") gives two string extras.
        // An odd count throws on extras[i + 1].
        for (int i = 0; i < extras.length; i += 2) {
            bundle.putString(extras[i], extras[i + 1]);
        }
        Go2Util.startDetailActivity(app, "mixmedia5", name, null, bundle);
        return started();
    }

    private void assertOpened(String name, String columnId, String columnName) {
        // Takes the next activity started on the application, so successive calls check successive
        // starts in order. The class name is the package plus the screen name plus "Activity".
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.zenbefen.android.factory." + name + "Activity", intent.getComponent().getClassName());
        assertEquals(columnId, intent.getStringExtra("id"));
        assertEquals(columnName, intent.getStringExtra("name"));
    }

    /** The slider's title: under Robolectric a TextSwitcher shows another child than its setText fills, so both count. */
    private static List<String> slideTitle(Activity screen) {
        TextSwitcher title = (TextSwitcher) screen.findViewById(com.zenbefen.android.factory.slider9.R.id.slider_title);
        return Arrays.asList(((TextView) title.getChildAt(0)).getText().toString(), ((TextView) title.getChildAt(1)).getText().toString());
    }

    private SearchPopWindow popup() {
        // Null until the screen has shown a popup.
        return (SearchPopWindow) shadowOf(app).getLatestPopupWindow();
    }

    private void search(Activity screen, String keyword) {
        EditText box = (EditText) screen.findViewById(id.mixmedia5_list_header_search);
        box.setText(keyword);
        // Sends the keyboard's search action, as pressing search on the keyboard does.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The column list once its grid and slider are shown. */
    private Activity loaded(Activity screen) {
        // The list is ready once it holds five rows and a slider has been added to the window.
        waitFor(() -> list(screen).getAdapter().getSize() == 5
                && !find(screen.getWindow().getDecorView(), CompSliderStyle9View.class).isEmpty());
        return screen;
    }

    /** Lets the answers under way come in. */
    private void settle() {
        // The deadline is fixed once, 500 ms ahead, and the condition holds as soon as the clock
        // passes it.
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    private void waitForRows(ListViewLayout list, List<String> names) {
        // Waits for a non-empty list whose first row shows all the given texts.
        waitFor(() -> list.getAdapter().getSize() > 0 && texts(row(list, 0)).containsAll(names));
    }

    @Test
    public void columnListFromHomeMoreWithSliderAndCards() {
        MainActivity main = launchMain();
        waitFor(() -> main.findViewById(id.mixmedia5_icon_more) != null);
        main.findViewById(id.mixmedia5_icon_more).performClick();
        Activity screen = loaded(started());
        View first = row(list(screen), 0);
        // The first row holds three cards, each with a name and an update date.
        assertEquals(Arrays.asList("新闻夜航", "更新于06月03日", "城市零距离", "更新于06月03日", "健康大讲堂", "更新于06月02日"),
                texts(first));
        ImageView picture = (ImageView) first.findViewById(id.mixmedia5_detail1_item_image);
        waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);

        assertTrue(slideTitle(screen).contains("新闻夜航　更新于06月03日"));
        // The counter moves from "1/4" to "2/4" with the right arrow, and the left arrow brings
        // back the first title.
        assertTrue(texts(screen.getWindow().getDecorView()).contains("1/4"));
        screen.findViewById(com.zenbefen.android.factory.slider9.R.id.indicator_right).performClick();
        assertTrue(slideTitle(screen).contains("美食地图　更新于06月01日"));
        assertTrue(texts(screen.getWindow().getDecorView()).contains("2/4"));
        idleFor(600);
        screen.findViewById(com.zenbefen.android.factory.slider9.R.id.indicator_left).performClick();
        assertTrue(slideTitle(screen).contains("新闻夜航　更新于06月03日"));

        CompSliderStyle9View slider = find(screen.getWindow().getDecorView(), CompSliderStyle9View.class).get(0);
        android.support.v4.view.ViewPager pager = find(slider, android.support.v4.view.ViewPager.class).get(0);
        ((View) pager.getAdapter().instantiateItem(pager, 1)).performClick();
        assertOpened("ModMixMediaStyle5Detail1", "101", "新闻夜航");
        first.findViewById(id.mixmedia5_detail1_item_layout).performClick();
        assertOpened("ModMixMediaStyle5Detail1", "101", "新闻夜航");
    }

    @Test
    public void sliderAlignsTitleAsConfiguredAndOpensOutlinks() {
        // Alignment "2" in the module's configuration places the title area to the right of the
        // indicator.
        ConfigureUtils.getModuleData("mixmedia5").put("attrs/CompSlider/indicator_alignment", "2");
        Activity screen = loaded(open("ModMixMediaStyle5List1"));
        View titleArea = screen.findViewById(com.zenbefen.android.factory.slider9.R.id.slider_title_layout);
        assertEquals(com.zenbefen.android.factory.slider9.R.id.indicator_layout,
                ((RelativeLayout.LayoutParams) titleArea.getLayoutParams()).getRule(RelativeLayout.RIGHT_OF));
        android.support.v4.view.ViewPager pager = find(screen.getWindow().getDecorView(),
                android.support.v4.view.ViewPager.class).get(0);
        ((View) pager.getAdapter().instantiateItem(pager, 4)).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://www.tvstation.example/special", intent.getDataString());
    }

    @Test
    public void searchSuggestionsColourTheKeyword() {
        Activity screen = loaded(open("ModMixMediaStyle5List1"));
        ((EditText) screen.findViewById(id.mixmedia5_list_header_search)).setText("夜");
        waitFor(() -> popup() != null && popup().isShowing() && popup().getAdapter().getCount() == 2);
        TextView title = (TextView) popup().getAdapter().getView(1, null, null).findViewById(id.search_history_list_item_title);
        assertEquals("夜色温柔", title.getText().toString());
        // Exactly one colour span lies in the first four characters, and it starts at 0, where the
        // typed keyword begins.
        ForegroundColorSpan[] spans = ((Spanned) title.getText()).getSpans(0, 4, ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(0xFFED5565, spans[0].getForegroundColor());
        assertEquals(0, ((Spanned) title.getText()).getSpanStart(spans[0]));

        ((EditText) screen.findViewById(id.mixmedia5_list_header_search)).setText("没有这个");
        // Waits until the request for the new text has gone out, then until that text's empty
        // answer has cleared the suggestions.
        waitFor(() -> server.requests.stream().anyMatch(r -> r.contains("column_name=%E6%B2%A1")));
        waitFor(() -> popup().getAdapter().getCount() == 0);
    }

    @Test
    public void aLateAnswerForAnEarlierWordLeavesTheSuggestionsForTheWordTyped() throws Exception {
        Activity screen = loaded(open("ModMixMediaStyle5List1"));
        EditText box = (EditText) screen.findViewById(id.mixmedia5_list_header_search);
        box.setText("夜");
        // the answer for 夜 comes in before 夜色 is typed, and is handled after
        Thread.sleep(500);
        box.setText("夜色");
        waitFor(() -> popup().getAdapter().getCount() > 0);
        assertEquals(Arrays.asList("夜色温柔"), texts(popup().getAdapter().getView(0, null, null)));
        assertEquals(1, popup().getAdapter().getCount());
    }

    @Test
    public void searchHistoryKeepsFiveNewestFirst() {
        Activity screen = loaded(open("ModMixMediaStyle5List1"));
        // Six searches against a history of five: the oldest, "新闻", drops out.
        for (String keyword : new String[]{"新闻", "城市", "健康", "美食", "法治", "科技"}) {
            search(screen, keyword);
            idleFor(300);
        }
        settle();
        idleFor(300);
        screen.findViewById(id.mixmedia5_search_pull).performClick();
        MixMediaSearchHistoryAdapter history = popup().getAdapter();
        List<String> keywords = new ArrayList<>();
        for (int i = 0; i < history.getCount(); i++) {
            keywords.add(texts(history.getView(i, null, null)).get(0));
        }
        assertEquals(Arrays.asList("科技", "法治", "美食", "健康", "城市"), keywords);

        // Deleting the newest entry leaves four, headed by "法治". The popup stays open while
        // entries remain and closes after the last is deleted.
        history.getView(0, null, null).findViewById(id.search_history_list_item_delete).performClick();
        assertEquals(4, history.getCount());
        assertEquals("法治", texts(history.getView(0, null, null)).get(0));
        while (history.getCount() > 0) {
            assertTrue(popup().isShowing());
            history.getView(0, null, null).findViewById(id.search_history_list_item_delete).performClick();
        }
        assertFalse(popup().isShowing());
    }

    @Test
    public void searchReplacesGridWithResultsOrPlaceholder() {
        Activity screen = loaded(open("ModMixMediaStyle5List1"));
        ListViewLayout list = list(screen);
        search(screen, "美食");
        waitForRows(list, Arrays.asList("美食地图"));
        // A search replaces the five-row grid with its one result.
        assertEquals(1, list.getAdapter().getSize());
        // The suggestion answers for 美食 come after the search and leave its popup closed.
        settle();
        assertFalse(popup().isShowing());

        ((EditText) screen.findViewById(id.mixmedia5_list_header_search)).setText("城市");
        waitFor(() -> popup().isShowing() && popup().getAdapter().getCount() == 1
                && texts(popup().getAdapter().getView(0, null, null)).contains("城市零距离"));
        // Tapping a suggestion searches for it, as typing and pressing search would.
        popup().getAdapter().getView(0, null, null).performClick();
        waitForRows(list, Arrays.asList("城市零距离"));

        search(screen, "没有这个");
        waitFor(() -> list.getAdapter().getSize() == 0);
        // No results leave a size of 0 but a count of 1: one placeholder row with no text, and the
        // footer hidden.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(Arrays.asList(), texts(row(list, 0)));
        assertEquals(View.GONE, screen.findViewById(id.mixmedia5_foot_layout).getVisibility());
    }

    @Test
    public void columnDetailPagesItemsWithoutRepeats() {
        Activity screen = open("ModMixMediaStyle5Detail1", "id", "101", "name", "新闻夜航");
        waitFor(() -> !find(screen.getWindow().getDecorView(), ListViewLayout.class).isEmpty()
                && list(screen).getAdapter().getSize() == 10);
        List<String> header = texts((View) screen.findViewById(id.mixmedia5_detail1_head_image).getParent());
        assertEquals(Arrays.asList("订阅", "新闻夜航", "    每晚梳理一天要闻，深度解读热点事件。"), header);
        ImageView picture = (ImageView) screen.findViewById(id.mixmedia5_detail1_head_image);
        waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);
        ListViewLayout list = list(screen);
        assertEquals(Arrays.asList("新闻夜航 6月3日", "2024-06-03", "新闻夜航 6月2日", "2024-06-02", "新闻夜航 6月1日", "2024-06-01"),
                texts(row(list, 0)));

        // Selecting near the end loads the next page, which adds one row.
        list.getListView().setSelection(list.getListView().getCount() - 2);
        waitFor(() -> list.getAdapter().getSize() == 11);
        HashSet<String> titles = new HashSet<>();
        for (int i = 0; i < list.getAdapter().getSize(); i++) {
            titles.addAll(texts(row(list, i)));
        }
        // Counts distinct texts over all 11 rows. A repeated item would add none and make this
        // count smaller.
        assertEquals(64, titles.size());
    }

    @Test
    public void columnDetailComesBackAfterARotation() {
        Activity screen = open("ModMixMediaStyle5Detail1", "id", "102", "name", "城市零距离");
        waitFor(() -> screen.findViewById(id.mixmedia5_detail1_head_title) != null);
        // A rotation recreates the screen, and the system its fragment.
        Activity again = page.recreate().get();
        assertEquals("城市零距离", texts(again.findViewById(id.mixmedia5_detail1_head_title)).get(0));
        waitFor(() -> list(again).getAdapter().getSize() == 2);
    }

    @Test
    public void subscribeSignsInThenUnsubscribesAndRefusesTwice() {
        Activity screen = open("ModMixMediaStyle5Detail1", "id", "102", "name", "城市零距离");
        waitFor(() -> screen.findViewById(id.mixmedia5_detail1_head_subscrible) != null);
        TextView label = (TextView) screen.findViewById(id.mixmedia5_detail1_head_subscrible);
        // Tapping subscribe while signed out signs in and then subscribes, and the request ends
        // with the column image and the new token.
        label.performClick();
        waitFor(() -> "已订阅".equals(label.getText().toString()));
        assertFalse(Variable.SETTING_USER_TOKEN.isEmpty());
        String subscribe = server.requests.stream().filter(r -> r.startsWith("/mixmedia/subscribe/create")).findFirst().get();
        assertTrue(subscribe, subscribe.endsWith("column_102_index.png&mark=mysubscribe&access_token=" + Variable.SETTING_USER_TOKEN));
        waitFor(() -> server.requests.stream().anyMatch(r -> r.contains("id=102&access_token=")));
        settle();

        label.performClick();
        waitFor(() -> "订阅".equals(label.getText().toString()));
        // A second tap cancels, and the cancel request names mdid 1.
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("/mixmedia/subscribe/cancel?&mdid=1&")));
        settle();

        label.performClick();
        waitFor(() -> "已订阅".equals(label.getText().toString()));
        // Clearing the token while subscribed makes a further tap end in the
        // duplicate-subscription toast, and the label stays unchanged.
        Variable.SETTING_USER_TOKEN = "";
        label.performClick();
        waitFor(() -> "请勿重复订阅!".equals(lastToast()));
        assertEquals("已订阅", label.getText().toString());
    }

    @Test
    public void mySubscriptionsPageAndOpenColumns() throws Exception {
        LoginUtil.getInstance(app).goLogin("mixmedia5", null);
        waitFor(() -> !Variable.SETTING_USER_TOKEN.isEmpty());
        // Creates three subscriptions by calling the test server directly, ahead of opening the
        // page.
        String base = "http://127.0.0.1:" + server.getPort() + "/mixmedia/subscribe/create?access_token=" + Variable.SETTING_USER_TOKEN;
        for (String[] column : new String[][]{{"101", "%E6%96%B0%E9%97%BB%E5%A4%9C%E8%88%AA"}, {"104", "food"}, {"201", "music"}}) {
            try (InputStream in = new URL(base + "&id=" + column[0] + "&name=" + column[1] + "&url=http://127.0.0.1:"
                    + server.getPort() + "/img/column_" + column[0] + ".png").openStream()) {
                // Reading one byte makes the request complete so the server stores the
                // subscription.
                in.read();
            }
        }
        // Routes the page's plain HTTP requests through the test server, whatever host they name,
        // so they are answered and recorded there.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        // With two rows per page, the first page asks for offset 0 and count 2. Scrolling fetches
        // offset 2, which holds the third subscription.
        Variable.DEFAULT_COUNT = 2;

        Activity screen = open("ModMixMediaStyle5SubscribeChannel");
        ListViewLayout list = list(screen);
        waitForRows(list, Arrays.asList("新闻夜航"));
        ImageView avatar = (ImageView) row(list, 0).findViewById(id.photo_civ);
        waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable);
        list.getListView().setSelection(list.getListView().getCount() - 2);
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals(Arrays.asList("food"), texts(row(list, 1)));
        assertEquals(Arrays.asList("music"), texts(row(list, 2)));
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("/api/mysubscribe.php?access_token=&mark=mysubscribe")
                && r.endsWith("&offset=0&count=2")));
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("/api/mysubscribe.php") && r.endsWith("&offset=2&count=2")));

        row(list, 0).performClick();
        assertOpened("ModMixMediaStyle5Detail1", "101", "新闻夜航");
        // The find-channel entry opens the column list screen.
        screen.findViewById(id.find_channel_ll).performClick();
        assertEquals(ModMixMediaStyle5List1Activity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}

