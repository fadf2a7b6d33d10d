package com.zenbefen.android.factory;

import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startShowsMenuOfModulesWithFirstSelected() {
        MainActivity main = launchMain();
        LinearLayout menu = (LinearLayout) main.findViewById(R.id.main_menu);
        assertEquals(Arrays.asList("视听", "圈子", "爆料", "搜索", "我的"), texts(menu));
        assertEquals(0xFFED5565, ((TextView) menu.getChildAt(0)).getCurrentTextColor());
        waitFor(() -> texts(main.findViewById(R.id.main_content)).contains("新闻综合频道"));
    }
}
