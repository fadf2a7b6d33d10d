package com.zenbefen.android.factory.util;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.zenbefen.android.factory.constants.MainUI;
import com.zenbefen.android.util.HGLNet;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's configuration, read from assets/app_config.json: the app attributes (config_map),
 * the global API map (api_map) and the modules, each with its attributes and API map. Nested
 * objects are kept under slash paths such as "attrs/CompSlider/slider_aspect_ratio".
 */
public class ConfigureUtils {
    public static final String CONFIG_FILE = "app_config.json";

    public static Map<String, String> config_map = new HashMap<>();
    public static Map<String, String> api_map = new HashMap<>();
    /** Each module's data, by sign, in configuration order. */
    public static Map<String, Map<String, String>> module_map = new LinkedHashMap<>();
    /** Each module's API map, by sign. */
    public static Map<String, Map<String, String>> module_api_map = new HashMap<>();
    /** The signs of the modules in the bottom menu, in order. */
    public static List<String> menu_signs = new ArrayList<>();

    public static void init(Context context) {
        try {
            JSONObject root = new JSONObject(new String(HGLNet.readAll(context.getAssets().open(CONFIG_FILE)), "UTF-8"));
            config_map = new HashMap<>();
            flatten(root, "", config_map, "modules", "api");
            api_map = new HashMap<>();
            flatten(root.optJSONObject("api"), "", api_map);
            module_map.clear();
            module_api_map.clear();
            menu_signs.clear();
            JSONArray modules = root.optJSONArray("modules");
            for (int i = 0; modules != null && i < modules.length(); i++) {
                JSONObject module = modules.getJSONObject(i);
                String sign = module.getString("sign");
                Map<String, String> data = new HashMap<>();
                flatten(module, "", data, "api");
                data.put("uniqueid", sign);
                Map<String, String> api = new HashMap<>();
                flatten(module.optJSONObject("api"), "", api);
                module_map.put(sign, data);
                module_api_map.put(sign, api);
                if (!"0".equals(data.get("menu"))) {
                    menu_signs.add(sign);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + CONFIG_FILE, e);
        }
    }

    private static void flatten(JSONObject obj, String prefix, Map<String, String> out, String... skip) {
        if (obj == null) {
            return;
        }
        Iterator<String> keys = obj.keys();
        outer:
        while (keys.hasNext()) {
            String key = keys.next();
            for (String s : skip) {
                if (s.equals(key)) {
                    continue outer;
                }
            }
            Object value = obj.opt(key);
            if (value instanceof JSONObject) {
                flatten((JSONObject) value, prefix + key + "/", out);
            } else if (value != null && value != JSONObject.NULL) {
                out.put(prefix + key, String.valueOf(value));
            }
        }
    }

    public static Map<String, String> getModuleData(String sign) {
        Map<String, String> data = module_map.get(sign);
        return data != null ? data : new HashMap<String, String>();
    }

    public static Map<String, String> getApiData(String sign) {
        Map<String, String> data = module_api_map.get(sign);
        return data != null ? data : new HashMap<String, String>();
    }

    /**
     * A module that is not in the bottom menu is opened from elsewhere and needs no room for it.
     */
    public static boolean isMoreModule(String sign) {
        return !menu_signs.contains(sign);
    }

    /**
     * The bottom padding that keeps a module's page above the menu, as the module pages of the
     * menu take it: menuActualHeight, then menuHeight, then 0; none for a "more" module.
     */
    public static int getMenuPadding(String sign) {
        return isMoreModule(sign) ? 0 : Util.toDip(getMultiNum(config_map, "attrs/menuActualHeight", getMultiNum(config_map, "attrs/menuHeight", 0)));
    }

    public static MainUI getMainUI() {
        return MainUI.valueOf(getMultiValue(config_map, "attrs/mainUI", MainUI.tabbed.name()));
    }

    public static String getMultiValue(Map<String, String> map, String keyPath, String def) {
        String value = map == null ? null : map.get(keyPath);
        return value == null ? def : value;
    }

    public static int getMultiNum(Map<String, String> map, String keyPath, int def) {
        try {
            return Integer.parseInt(getMultiValue(map, keyPath, "").trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static int getMultiColor(Map<String, String> map, String keyPath, String defColor) {
        try {
            return Color.parseColor(getMultiValue(map, keyPath, defColor));
        } catch (IllegalArgumentException e) {
            return Color.parseColor(defColor);
        }
    }

    /**
     * The full request URL of an API key: the server's base URL and the configured path, with
     * the query already started so that callers append "&name=value".
     */
    public static String getUrl(Map<String, String> api_data, String key) {
        String path = getMultiValue(api_data, key, "");
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        String url = getMultiValue(config_map, "base_url", "") + path;
        return url.contains("?") ? url : url + "?";
    }

    public static String getUrl(Map<String, String> api_data, String key, Map<String, String> params) {
        StringBuilder url = new StringBuilder(getUrl(api_data, key));
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                url.append('&').append(e.getKey()).append('=').append(Uri.encode(e.getValue()));
            }
        }
        return url.toString();
    }

    /**
     * Puts the loading animation into the request layout.
     */
    public static void getLoadingGifView(Context context, ViewGroup requestLayout) {
        if (requestLayout == null) {
            return;
        }
        requestLayout.removeAllViews();
        if (requestLayout instanceof LinearLayout) {
            ((LinearLayout) requestLayout).setGravity(Gravity.CENTER);
        }
        requestLayout.addView(new ProgressBar(context));
    }
}
