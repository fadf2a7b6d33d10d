/*
 * Checks the launcher screen. The bottom menu lists its five modules with the first one in the
 * selected color, and the first module's content loads from the server. Tapping another menu entry
 * leaves exactly one fragment visible, tagged for that module, with its entry now in the selected
 * color.
 */
package com.zenbefen.android.factory;

import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startShowsMenuOfModulesWithFirstSelected() {
        MainActivity main = launchMain();
        LinearLayout menu = (LinearLayout) main.findViewById(R.id.main_menu);
        assertEquals(Arrays.asList("视听", "圈子", "爆料", "搜索", "我的"), texts(menu));
        assertEquals(0xFFED5565, ((TextView) menu.getChildAt(0)).getCurrentTextColor());
        // The content comes from the server started before each test, so the main looper is idled
        // until one of its channel names appears.
        waitFor(() -> texts(main.findViewById(R.id.main_content)).contains("新闻综合频道"));
    }

    @Test
    public void switchModuleShowsItsPage() {
        MainActivity main = launchMain();
        main.findViewById(R.id.main_menu).performClick();
        withText(main.findViewById(R.id.main_menu), "搜索").performClick();
        idleFor(100);
        List<android.support.v4.app.Fragment> shown = new ArrayList<>();
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                shown.add(f);
            }
        }
        assertEquals(1, shown.size());
        assertEquals("search1", shown.get(0).getTag());
        assertEquals(0xFFED5565, ((TextView) withText(main.findViewById(R.id.main_menu), "搜索")).getCurrentTextColor());
    }
}
