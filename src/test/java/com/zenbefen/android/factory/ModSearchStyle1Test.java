/*
 * Robolectric tests for the search page opened from the main menu. Each test types a word into the
 * page's box, fires the keyboard's search action and reads whichever child fragment the search
 * fragment holds last: the history list or the result list. openSearch must run first in every
 * test, because it fills the page and box fields that every other helper reads. Rows are read by
 * building each adapter item with getView, so assertions see every item and not just those laid
 * out. The tests cover history order and de-duplication, moving between history and results, the
 * clear icon and the cancel label, paging, opening details and a failed server.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.bean.SearchHistoryBean;
import com.zenbefen.android.factory.fragment.SearchHistoryFragment;
import com.zenbefen.android.factory.fragment.SearchResultFragment;
import com.zenbefen.android.factory.modsearchstyle1.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.XListView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ModSearchStyle1Test extends AppTestBase {
    /**
     * Null until openSearch runs; every helper below dereferences one of these two fields.
     */
    private View page;
    private EditText box;

    /** Starts the app and taps "搜索" in the main menu. */
    private void openSearch() {
        // The search fragment is looked up by the tag "search1" after the menu click and an idle
        // step; if it has not been added yet, findFragmentByTag returns null and the next line
        // throws.
        MainActivity main = launchMain();
        withText(main.findViewById(com.zenbefen.android.factory.R.id.main_menu), "搜索").performClick();
        idleFor(100);
        Fragment search = main.getSupportFragmentManager().findFragmentByTag("search1");
        page = search.getView();
        box = (EditText) page.findViewById(R.id.search_edittext);
    }

    /**
     * Treats the last child fragment as the one on screen, so it depends on history and results
     * being added newest last, and it throws if the list is empty. It reaches the activity through
     * the box's context, so openSearch must have run.
     */
    private Fragment shown() {
        idleFor(400);
        Fragment search = ((MainActivity) box.getContext()).getSupportFragmentManager().findFragmentByTag("search1");
        List<Fragment> children = search.getChildFragmentManager().getFragments();
        return children.get(children.size() - 1);
    }

    /**
     * Valid only while results are on top, since it takes the first ListViewLayout in whatever
     * fragment shown() returns.
     */
    private ListViewLayout results() {
        return find(shown().getView(), ListViewLayout.class).get(0);
    }

    /**
     * Passing null as the convert view inflates a fresh row for every position. An adapter with 5
     * items gives 5 views however tall the list is.
     */
    private List<View> rows(ListAdapter adapter, ListView parent) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(adapter.getView(i, null, parent));
        }
        return rows;
    }

    private List<String> resultTitles() {
        List<String> titles = new ArrayList<>();
        for (View row : rows(results().getAdapter(), results().getListView())) {
            titles.add(((TextView) row.findViewById(R.id.search_result_item_title)).getText().toString());
        }
        return titles;
    }

    /**
     * Fails the test if results are on top, instead of reading some other list.
     */
    private List<View> historyRows() {
        assertTrue(shown() instanceof SearchHistoryFragment);
        ListView list = find(shown().getView(), ListView.class).get(0);
        return rows(list.getAdapter(), list);
    }

    private List<String> history() {
        List<String> words = new ArrayList<>();
        for (View row : historyRows()) {
            // The first text in a history row is taken as its keyword.
            words.add(texts(row).get(0));
        }
        return words;
    }

    private void search(String word) {
        box.setText(word);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Returns only once results are on top and their request layout is GONE, so the next
        // assertion reads a finished load rather than a loading view.
        waitFor(() -> shown() instanceof SearchResultFragment && results().getmRequestLayout().getVisibility() == View.GONE);
    }

    private String button() {
        // The cancel control's label depends on the box: it shows the back label while the box is
        // empty and the search label while it holds text.
        return ((TextView) page.findViewById(R.id.search_cancle)).getText().toString();
    }

    private boolean keyboardShown() {
        return shadowOf((InputMethodManager) box.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible();
    }

    @Test
    public void searchShowsResultsSavesWordAndResetsButton() {
        openSearch();
        assertTrue(shown() instanceof SearchHistoryFragment);
        search("城市");
        assertEquals(Arrays.asList("城市零距离", "美食地图", "文化长廊", "城市之声", "城市新闻：地铁5号线今日开通"), resultTitles());
        assertEquals("返回", button());
        box.performClick();
        assertEquals(Arrays.asList("城市"), history());
    }

    @Test
    public void historyNewestFirstOneRowPerWordWithoutQuotes() {
        openSearch();
        search("新闻");
        search("城市");
        search("新闻");
        search("it's");
        box.performClick();
        assertEquals(Arrays.asList("its", "新闻", "城市"), history());

        historyRows().get(1).findViewById(R.id.search_history_item_delete).performClick();
        assertEquals(Arrays.asList("its", "城市"), history());

        historyRows().get(1).performClick();
        waitFor(() -> shown() instanceof SearchResultFragment && results().getAdapter().getCount() == 5);
        assertEquals("城市", box.getText().toString());
        box.performClick();
        assertEquals(Arrays.asList("城市", "its"), history());
    }

    @Test
    public void aLongHistoryScrollsUntilItsLastRowShowsAboveTheMenu() {
        // Twenty words are saved straight to FinalDb before the page opens. Because history is
        // newest first, 词0, saved first, is the bottom row, and it must end up above the main menu
        // rather than under it.
        for (int i = 0; i < 20; i++) {
            SearchHistoryBean word = new SearchHistoryBean();
            word.setKeyword("词" + i);
            Util.getFinalDb().save(word);
        }
        openSearch();
        ListView list = find(shown().getView(), ListView.class).get(0);
        scrollToEnd(list);
        idleFor(100);
        View last = list.getChildAt(list.getChildCount() - 1);
        assertEquals(Arrays.asList("词0"), texts(last).subList(0, 1));
        assertAboveMenu((MainActivity) box.getContext(), last);
    }

    @Test
    public void boxAndResultsBackControlReturnToHistory() {
        openSearch();
        search("交通");
        box.performClick();
        assertTrue(shown() instanceof SearchHistoryFragment);

        historyRows().get(0).performClick();
        waitFor(() -> shown() instanceof SearchResultFragment && results().getAdapter().getCount() == 1);
        shown().getView().findViewById(R.id.search_result_back).performClick();
        assertTrue(shown() instanceof SearchHistoryFragment);
        assertTrue(keyboardShown());
        assertTrue(box.hasFocus());
    }

    @Test
    public void clearIconEmptiesBoxAndShowsHistory() {
        openSearch();
        View clear = page.findViewById(R.id.search_clear);
        assertEquals(View.INVISIBLE, clear.getVisibility());
        assertEquals("返回", button());
        box.setText("城");
        assertEquals(View.VISIBLE, clear.getVisibility());
        assertEquals("搜索", button());
        search("城");
        clear.performClick();
        assertEquals("", box.getText().toString());
        assertEquals(View.INVISIBLE, clear.getVisibility());
        assertEquals("返回", button());
        assertTrue(shown() instanceof SearchHistoryFragment);
    }

    @Test
    public void emptySearchSearchesAndSavesNothing() {
        openSearch();
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(shown() instanceof SearchHistoryFragment);
        assertTrue(history().isEmpty());
        assertFalse(server.requests.stream().anyMatch(r -> r.startsWith("/search/")));
    }

    @Test
    public void resultsPageOnScrollAndOpenThroughGo2Util() {
        // DEFAULT_COUNT is a shared static, so the finally block restores it for the tests that
        // run after this one.
        int count = Variable.DEFAULT_COUNT;
        Variable.DEFAULT_COUNT = 2;
        try {
            openSearch();
            search("城市");
            XListView list = results().getListView();
            // Reporting the visible count equal to the total count makes the list look scrolled to
            // its end, which should request the second page of 2 items at offset 2.
            list.onScroll(list, 0, list.getCount(), list.getCount());
            waitFor(() -> results().getAdapter().getCount() >= 4);
            assertEquals(Arrays.asList("城市零距离", "美食地图", "文化长廊", "城市之声"), resultTitles().subList(0, 4));
            // The regex requires offset=2 to be a whole parameter followed by & or the end, so a
            // value such as offset=20 does not match.
            assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("/search/content?") && r.matches(".*[?&]offset=2(&.*|$)")));

            // The first row must start the style 5 mix-media detail screen, with its id taken from
            // the result.
            rows(results().getAdapter(), list).get(0).performClick();
            Intent started = shadowOf(BaseApplication.getInstance()).getNextStartedActivity();
            assertEquals(ModMixMediaStyle5Detail1Activity.class.getName(), started.getComponent().getClassName());
            assertEquals("102", started.getStringExtra("id"));
        } finally {
            Variable.DEFAULT_COUNT = count;
        }
    }

    @Test
    public void aNewsResultOpensTheStyle6NewsDetail() {
        openSearch();
        search("地铁");
        assertEquals(Arrays.asList("城市新闻：地铁5号线今日开通"), resultTitles());
        rows(results().getAdapter(), results().getListView()).get(0).performClick();
        Activity screen = started();
        assertTrue(screen instanceof VideoDetailStyle6Activity);
        WebView content = (WebView) screen.findViewById(com.zenbefen.android.factory.compnewsdetailstyle6.R.id.webView);
        waitFor(() -> content.getVisibility() == View.VISIBLE);
        String html = shadowOf(content).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<h1>城市新闻：地铁5号线今日开通</h1>"));
        assertTrue(html.contains("<p>地铁5号线今天上午正式开通运营，全线共设车站18座。</p>"));
    }

    @Test
    public void serverDownShowsFailureView() {
        openSearch();
        serverDown();
        box.setText("城市");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> shown() instanceof SearchResultFragment
                && texts(results()).contains(BaseApplication.getInstance().getString(R.string.loading_failure)));
        assertEquals(0, results().getAdapter().getCount());
    }
}
