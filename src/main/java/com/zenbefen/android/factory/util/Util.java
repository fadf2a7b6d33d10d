/*
 * Static helpers shared by the screens: a FinalDb cache of server answers keyed by url, dp
 * conversion, null-tolerant view setters, and device, network and build queries. The cache methods
 * work as a pair: save replaces every row for a url with one freshly built bean, and find returns
 * the last row for that url. Several helpers reach the system through BaseApplication's instance
 * rather than a passed context, so the application object must already exist. toDip depends on
 * Variable.DESITY, which ScreenUtil sets.
 */
package com.zenbefen.android.factory.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.variable.Variable;

import net.tsz.afinal.db.FinalDb;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Util {

    public static FinalDb getFinalDb() {
        return FinalDb.create(BaseApplication.getInstance());
    }

    /**
     * The cached answer (a DBListBean or DBDetailBean row) stored for url, or null.
     */
    public static Object find(FinalDb db, Class<?> beanClass, String url) {
        List<?> rows = db.findAllByWhere(beanClass, "url=?", url);
        // Takes the last row; because save deletes older rows first, there is normally only one.
        return rows.isEmpty() ? null : rows.get(rows.size() - 1);
    }

    /**
     * Stores data as the cached answer for url, with the time of saving, in place of any older one.
     */
    public static void save(FinalDb db, Class<?> beanClass, String data, String url) {
        // beanClass needs a no-argument constructor and its own String fields url, data and
        // save_time; any reflection failure is rethrown as IllegalStateException.
        try {
            Object bean = beanClass.newInstance();
            set(bean, "url", url);
            set(bean, "data", data);
            set(bean, "save_time", String.valueOf(System.currentTimeMillis()));
            // The delete runs only after the bean is fully built, so a failed field lookup leaves
            // the old row untouched; deleting before saving keeps one row per url for find.
            db.deleteByWhere(beanClass, "url=?", url);
            db.save(bean);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Object bean, String name, String value) throws Exception {
        // getDeclaredField sees only fields declared on that exact class, not inherited ones;
        // setAccessible lets private fields be written.
        Field f = bean.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(bean, value);
    }

    /**
     * Cuts list into consecutive sublists of size, the last one possibly shorter.
     */
    public static List<List> splitList(List<?> list, int size) {
        ArrayList<List> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        // size must be above zero, or the index never advances. Example: 5 items with size 2 give
        // [0,1], [2,3], [4]. Each sublist is copied into a new ArrayList, so it no longer depends
        // on the source list.
        for (int i = 0; i < list.size(); i += size) {
            result.add(new ArrayList<Object>(list.subList(i, Math.min(i + size, list.size()))));
        }
        return result;
    }

    /**
     * dp to pixels.
     */
    public static int toDip(float dp) {
        // Until ScreenUtil has stored a positive density, the density is read from the resources
        // on each call.
        float density = Variable.DESITY > 0 ? Variable.DESITY
                : BaseApplication.getInstance().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 2 dp at density 2.75 is 5.5 +
        // 0.5, giving 6.
        return (int) (dp * density + 0.5f);
    }

    public static int dip2px(float dp) {
        return toDip(dp);
    }

    public static void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) BaseApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Sizes the compound drawable at index (0 left, 1 top, 2 right, 3 bottom) to width x height.
     */
    public static void setCompoundDrawables(TextView view, int width, int height, int index) {
        Drawable[] drawables = view.getCompoundDrawables();
        // index must be 0 to 3, or the array access throws; when there is no drawable at that
        // index, the view is left unchanged.
        if (drawables[index] != null) {
            drawables[index].setBounds(0, 0, width, height);
            // The non-intrinsic setter is used so the bounds just set are kept rather than reset
            // to the drawable's own size.
            view.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
        }
    }

    public static String getString(int resId) {
        return BaseApplication.getInstance().getString(resId);
    }

    public static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public static void setText(TextView view, String text) {
        if (view != null) {
            view.setText(text == null ? "" : text);
        }
    }

    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager or no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    public static Handler getHandler(Context context) {
        // The context is ignored; the handler is always bound to the main looper, so posted work
        // runs on the UI thread.
        return new Handler(Looper.getMainLooper());
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static TextView getNewTextView(Context context) {
        return new TextView(context);
    }

    /**
     * "1" for a debuggable build, else "0".
     */
    public static String getDebug() {
        // The result is "1" only when the FLAG_DEBUGGABLE bit is set in the application's flags.
        return (BaseApplication.getInstance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? "1" : "0";
    }

    /**
     * The device's token: its Android id.
     */
    public static String getDeviceToken(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * Whether the app's service of that class name runs.
     */
    public static boolean isServiceRunning(String className) {
        ActivityManager am = (ActivityManager) BaseApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        // Compares full class names; on recent Android versions the list holds only this app's own
        // services.
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (className.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts animation on view; a null view or animation does nothing.
     */
    public static void startAnimation(View view, Animation animation) {
        if (view != null && animation != null) {
            view.startAnimation(animation);
        }
    }

    /**
     * A time in milliseconds as "mm:ss", or "HH:mm:ss" from an hour on.
     */
    public static String generateTime(long millis) {
        long seconds = millis / 1000;
        if (seconds >= 3600) {
            // Example: 3725000 ms is 3725 s, giving 3725/3600 = 1, (3725/60) % 60 = 2 and 3725 %
            // 60 = 5, so "01:02:05". Locale.US keeps ASCII digits.
            return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        // Below an hour the minutes are not wrapped: 125000 ms gives "02:05".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * The Android version, as "Android 15".
     */
    public static String getSystem() {
        return "Android " + Build.VERSION.RELEASE;
    }

    /**
     * The device model.
     */
    public static String getTypes() {
        return Build.MODEL;
    }

    public static String getProgramName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /**
     * The SIM's serial number, which Android keeps from apps since version 10: "".
     */
    public static String getICCID(Context context) {
        return "";
    }

    /**
     * The device's IMEI, which Android keeps from apps since version 10: "".
     */
    public static String getIMEI(Context context) {
        return "";
    }

    public static boolean isWifiActive(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Checks only the active network's type, not whether it is connected.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
