/*
 * Stores and reads app settings in one private preferences file, opened through the application
 * context. getInstance builds a new wrapper on every call, but every wrapper opens the same file
 * name, so a value written through one is read through any other. put picks the typed setter from
 * the value's runtime class, and the get overloads read by the type of their default.
 */
package com.zenbefen.android.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences in one shared file.
 */
public class SharedPreferenceService {
    private final SharedPreferences preferences;

    private SharedPreferenceService(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    public static SharedPreferenceService getInstance(Context context) {
        return new SharedPreferenceService(context);
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Every other type, such as Double, is stored as its String.valueOf text, so it can
            // only be read back through the String getter.
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        // apply updates the in-memory values at once and writes the file in the background, so a
        // get right after put already sees the new value.
        editor.apply();
    }

    public String get(String key, String def) {
        return preferences.getString(key, def);
    }

    /**
     * Reading a key that was stored under another type, for example a Long read here, throws
     * ClassCastException instead of returning def.
     */
    public int get(String key, int def) {
        return preferences.getInt(key, def);
    }

    public boolean get(String key, boolean def) {
        return preferences.getBoolean(key, def);
    }
}
