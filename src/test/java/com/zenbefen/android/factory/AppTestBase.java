package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.views.ListViewLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import contentserver.ContentServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the content server stand-in on a free port and points the configuration at it; helpers
 * idle the main looper until what the screen waits for has come.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ContentServer server;
    /** The activity that started() made last, for its lifecycle. */
    protected ActivityController<? extends Activity> page;

    @Before
    public void startServer() {
        server = new ContentServer(0, null).start();
        ConfigureUtils.config_map.put("base_url", "http://127.0.0.1:" + server.getPort() + "/");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Stops the server: its port no longer answers. */
    protected void serverDown() {
        server.stop();
    }

    protected MainActivity launchMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The device knows a position (GPS). */
    protected void locate() {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(30.27);
        location.setLongitude(120.13);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** The activity the app started last, created and shown. */
    protected Activity started() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            page = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        return page.setup().get();
    }

    /** Runs the main looper until condition holds, for at most ten seconds. */
    protected void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                idleFor(20);
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("timed out");
    }

    protected void idleFor(long millis) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** The texts of the shown TextViews under view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The views of type under view, in layout order. */
    public static <T extends View> List<T> find(View view, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(find(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return out;
    }

    /** The first list under root. */
    public static ListViewLayout list(View root) {
        return find(root, ListViewLayout.class).get(0);
    }

    /** The first list on the screen. */
    public static ListViewLayout list(Activity screen) {
        return list(screen.getWindow().getDecorView());
    }

    /** The list's row at position, as its adapter makes it. */
    public static View row(ListViewLayout list, int position) {
        return list.getAdapter().getView(position, null, list.getListView());
    }

    /** The first view under root that shows text. */
    public static View withText(View root, String text) {
        for (TextView v : find(root, TextView.class)) {
            if (text.contentEquals(v.getText())) {
                return v;
            }
        }
        throw new AssertionError("no view with text " + text + " in " + texts(root));
    }

    /** Fails unless all of v shows on the screen above the launcher's menu. */
    protected static void assertAboveMenu(MainActivity main, View v) {
        int[] at = new int[2], menu = new int[2];
        v.getLocationOnScreen(at);
        main.findViewById(R.id.main_menu).getLocationOnScreen(menu);
        if (!v.isShown() || v.getHeight() == 0 || at[1] + v.getHeight() > menu[1]) {
            fail(texts(v) + " ends at " + (at[1] + v.getHeight()) + ", the menu starts at " + menu[1]);
        }
    }

    /** Scrolls list as far down as its rows reach. */
    protected static boolean scrollToEnd(ListView list) {
        while (list.canScrollList(1)) {
            list.scrollListBy(100);
        }
        return true;
    }

    /** Taps the screen in the middle of v, as a finger does: the view on top there gets it. */
    protected void tapOnScreen(Activity screen, View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        screen.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idleFor(100);
    }

    protected String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
