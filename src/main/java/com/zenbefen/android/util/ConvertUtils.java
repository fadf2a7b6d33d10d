package com.zenbefen.android.util;

public class ConvertUtils {

    /**
     * "1" and "true" are true; null, "", "0" and anything else are false.
     */
    public static boolean toBoolean(String value) {
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    /**
     * As toBoolean(value), and def when value is empty.
     */
    public static boolean toBoolean(String value, boolean def) {
        return value == null || value.isEmpty() ? def : toBoolean(value);
    }

    public static String toString(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    public static int toInt(String value) {
        return toInt(value, 0);
    }

    public static int toInt(String value, int def) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return def;
        }
    }
}
