/*
 * Builds one bottom tab per entry in ConfigureUtils.menu_signs and shows one module fragment at a
 * time in main_content. A tab click, or a new intent whose "sign" matches a menu entry, calls
 * showModule. showModule hides the other module fragments, then adds or shows the chosen one and
 * recolours the tabs. Each module fragment is made by reflection from the module's "ui" value. It
 * is tagged with its sign in the fragment manager, so it is built once and reused on later
 * selections. A location request is also started when the screen is created.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.library.baidumap.bean.CurrentLocationListener;
import com.zenbefen.android.library.baidumap.util.LocationUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The launcher: the configuration's menu of modules as tabs along the bottom (MainUI.tabbed);
 * each tab shows its module's main fragment, com.zenbefen.android.factory.<UI name>Fragment.
 */
public class MainActivity extends FragmentActivity {
    /**
     * Indexes match menu_signs, so position i in showModule is both the sign to show and the tab
     * to colour.
     */
    private final List<TextView> tabs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        LinearLayout menu = (LinearLayout) findViewById(R.id.main_menu);
        // The menu height comes from the config value attrs/menuHeight, 50 if absent, and is
        // converted with Util.toDip.
        menu.getLayoutParams().height = Util.toDip(ConfigureUtils.getMultiNum(ConfigureUtils.config_map, "attrs/menuHeight", 50));
        for (int i = 0; i < ConfigureUtils.menu_signs.size(); i++) {
            Map<String, String> module = ConfigureUtils.getModuleData(ConfigureUtils.menu_signs.get(i));
            TextView tab = new TextView(this);
            tab.setGravity(Gravity.CENTER);
            tab.setText(ConfigureUtils.getMultiValue(module, "title", ""));
            // The anonymous listener needs a final copy, and each tab captures its own index; tab
            // 2 always calls showModule(2).
            final int position = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showModule(position);
                }
            });
            // Width 0 with weight 1 splits the row evenly, so with four signs each tab takes a
            // quarter.
            menu.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            tabs.add(tab);
        }
        // With no menu signs nothing is shown, since showModule(0) would call menu_signs.get(0) on
        // an empty list.
        if (!tabs.isEmpty()) {
            showModule(0);
        }
        // the device position for the pages that send it (Variable.LAT, LNG, LOCATION_ADDRESS)
        LocationUtil.getLocation(BaseApplication.getInstance(), new CurrentLocationListener() {
            @Override
            public void onReceiveLocationSuccess(BDLocation location) {
            }

            @Override
            public void onReceiveLocationFail() {
            }
        });
    }

    /**
     * A module's own page opened by an inner link (Go2Util): selects that module's tab.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // indexOf gives -1 for a null or unknown sign, and such an intent leaves the current tab
        // as it is.
        int position = ConfigureUtils.menu_signs.indexOf(intent.getStringExtra("sign"));
        if (position >= 0) {
            showModule(position);
        }
    }

    public void showModule(int position) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Only module pages are hidden: pages that a module adds to this manager go with their
        // module's view.
        for (Fragment f : fm.getFragments()) {
            if (ConfigureUtils.menu_signs.contains(f.getTag())) {
                ft.hide(f);
            }
        }
        String sign = ConfigureUtils.menu_signs.get(position);
        // The sign is the fragment's tag, so a module chosen before is found here and only shown,
        // which keeps its state.
        Fragment fragment = fm.findFragmentByTag(sign);
        if (fragment == null) {
            ft.add(R.id.main_content, createFragment(sign), sign);
        } else {
            ft.show(fragment);
        }
        ft.commit();
        for (int i = 0; i < tabs.size(); i++) {
            // The selected tab takes the first colour and every other tab the second.
            tabs.get(i).setTextColor(Color.parseColor(i == position ? "#ED5565" : "#413F3F"));
        }
    }

    /**
     * The module's main fragment made by name with the arguments {sign}; a module whose page
     * this program doesn't hold shows an empty page.
     */
    private Fragment createFragment(String sign) {
        Bundle args = new Bundle();
        args.putString("sign", sign);
        String ui = ConfigureUtils.getMultiValue(ConfigureUtils.getModuleData(sign), "ui", "");
        try {
            // The class name is the package plus ui plus "Fragment"; a ui of "News" gives
            // com.zenbefen.android.factory.NewsFragment.
            Class<?> clazz = Class.forName(MainActivity.class.getPackage().getName() + "." + ui + "Fragment");
            Fragment fragment;
            try {
                // A constructor taking a Bundle is preferred, and the no-argument constructor is
                // used only when that one does not exist.
                fragment = (Fragment) clazz.getConstructor(Bundle.class).newInstance(args);
            } catch (NoSuchMethodException e) {
                fragment = (Fragment) clazz.newInstance();
            }
            // Arguments are set on both paths, so the fragment can always read its "sign".
            fragment.setArguments(args);
            return fragment;
        } catch (ClassNotFoundException e) {
            // A class name that cannot be found gives an empty plain Fragment instead of a crash.
            return new Fragment();
        } catch (Exception e) {
            // Any other reflection failure is rethrown as IllegalStateException, for example a
            // constructor that throws or a class that is not a Fragment.
            throw new IllegalStateException(e);
        }
    }
}
